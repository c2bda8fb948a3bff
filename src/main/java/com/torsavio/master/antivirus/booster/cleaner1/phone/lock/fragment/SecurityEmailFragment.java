/*
 * Collects an optional email address as one step of a startup lock wizard. When it starts, it asks
 * for the GET_ACCOUNTS permission and, once that is granted, fills an empty field from the first
 * device account whose name is an email address. The keyboard action and the Next button both
 * check the text against Patterns.EMAIL_ADDRESS. A valid address is stored and the fragment passes
 * itself to the host StartupLockController through setStartupStep. An empty field opens a notice
 * dialog, and confirming it clears the stored address before passing the fragment on the same way,
 * so getEmail returns null for a skipped step.
 */
package com.torsavio.master.antivirus.booster.cleaner1.phone.lock.fragment;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.controller.StartupLockController;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.fragment.startup.StartupStepFragment;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.steps.SecureMarker;

public class SecurityEmailFragment extends StartupStepFragment implements SecureMarker {

  private EditText emailInput;
  private Button nextButton;
  /**
   * Holds the last confirmed address, or null when the step was skipped or not yet confirmed.
   */
  private String email;


  @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The views are bound here because onStart, which runs later, uses them.
    View view = inflater.inflate(R.layout.fragment_security_email_phone_lock, container, false);
    emailInput = view.findViewById(R.id.et_security_email_cx);
    nextButton = view.findViewById(R.id.bt_security_next_cx);
    setupEmailListeners();
    return view;
  }


  /**
   * The Next listener is set again on every start, replacing the old one; the field's listeners
   * are added once, with its view.
   */
  @Override public void onStart() {
    super.onStart();
    setupNextButton();
    // The button is enabled even when the field is empty, because an empty field leads to the
    // notice dialog rather than blocking progress.
    nextButton.setEnabled(true);
    nextButton.requestFocus();
    requestAccountPermission();
  }

  /**
   * If the permission is already granted, the field is filled at once. Otherwise the permission is
   * requested with code 123, and the answer arrives in onRequestPermissionsResult. The rationale
   * branch only adds a toast to the same request.
   */
  public void requestAccountPermission() {
    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.GET_ACCOUNTS)
        != PackageManager.PERMISSION_GRANTED) {

      if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
          Manifest.permission.GET_ACCOUNTS)) {

        requestPermissions(new String[] { Manifest.permission.GET_ACCOUNTS }, 123);
        Toast.makeText(getActivity(), R.string.applock_auto_email, Toast.LENGTH_SHORT).show();
      } else {
        requestPermissions(new String[] { Manifest.permission.GET_ACCOUNTS }, 123);
      }
    } else {
      fillEmailFromAccount();
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // Only code 123, the one used by requestAccountPermission, is handled.
    switch (requestCode) {
      case 123:
        // An empty result array, as when the request is interrupted, is treated as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          fillEmailFromAccount();
        } else {
          Toast.makeText(getActivity(), R.string.applock_un_auto_email, Toast.LENGTH_SHORT)
              .show();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Fills an empty field with the first account name that matches the email pattern and stops
   * there. If the field has text or no account matches, the field keeps its current text. Any
   * failure reading accounts is logged and ignored.
   */
  public void fillEmailFromAccount() {
    if (emailInput.getText().length() > 0) {
      return;
    }
    try {
      Account[] accounts = AccountManager.get(getActivity()).getAccounts();
      for (int i = 0; i < accounts.length; i++) {
        if (android.util.Patterns.EMAIL_ADDRESS.matcher(accounts[i].name).matches()) {
          emailInput.setText(accounts[i].name);
          return;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void setupEmailListeners() {

    // Every editor action is consumed by returning true. An empty or valid text hides the
    // keyboard. An invalid text shows an error and leaves the keyboard open.
    emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        String email = textView.getText().toString();

        if (email.isEmpty()) {
          InputMethodManager imm =
              (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
          emailInput.setError(getResources().getString(R.string.applock_error_invalid_email));
        } else {
          InputMethodManager imm =
              (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
        }
        return true;
      }
    });

    emailInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Any edit clears a shown error, so it stays only until the user types again.
        emailInput.setError(null);
      }
    });
  }

  private void setupNextButton() {
    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The host is read when the button is clicked, not when the listener is set.
        FragmentActivity callback = getActivity();
        String email = emailInput.getText().toString();
        if (email.isEmpty()) {
          InputMethodManager imm =
              (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
          // show dialog with info
          Dialog dialog = buildNoticeDialog();
          dialog.show();
        } else if (android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
          InputMethodManager imm =
              (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
          // If the host activity is not a StartupLockController, a valid address is neither stored
          // nor reported.
          if (callback instanceof StartupLockController) {
            SecurityEmailFragment.this.email = emailInput.getText().toString();
            ((StartupLockController) callback).setStartupStep(SecurityEmailFragment.this);
          }
        } else {
          emailInput.setError(getResources().getString(R.string.applock_error_invalid_email));
        }
      }
    });
  }

  private Dialog buildNoticeDialog() {
    // Confirming skips the email. Cancelling only dismisses the dialog and leaves the field ready
    // for input.
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(R.string.applock_notice);
    builder.setMessage(R.string.applock_notice_content);
    builder.setPositiveButton(R.string.applock_done, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (getActivity() instanceof StartupLockController) {
          // Clears any address stored by an earlier Next, so a skip is never reported with stale
          // data.
          email = null;
          ((StartupLockController) getActivity()).setStartupStep(SecurityEmailFragment.this);
        }
      }
    });

    builder.setNegativeButton(R.string.applock_cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });

    // Back and outside taps cannot close the dialog, so the user must choose one of the two
    // buttons.
    builder.setCancelable(false);
    return builder.create();
  }

  public void setStepTitle(@StringRes int title) {
    // The whole arguments bundle is replaced, which drops any other arguments. setArguments fails
    // once the fragment's state has been saved, so this should be called before the fragment is
    // added.
    Bundle bundle = new Bundle();
    bundle.putInt("wizard:title", title);
    setArguments(bundle);
  }

  public int getStepTitle() {
    // Throws NullPointerException if setStepTitle was never called, because getArguments is then
    // null.
    return getArguments().getInt("wizard:title");
  }

  @Override public void onResume() {
    super.onResume();
  }

  /**
   * Returns null until Next accepts a valid address, and null again after the notice dialog is
   * confirmed.
   */
  public String getEmail() {
    return email;
  }
}
