/*
 * A wizard page that collects one pattern or PIN and passes it on without checking or storing it.
 * The host sets the step, message, keypad type and indicator visibility before the page is built,
 * and onCreateView applies them. validate hands each finished entry to the host activity, which
 * decides what follows. It may then call setMessage, showInputError or resetInput to steer the
 * next try.
 */
package com.torsavio.master.antivirus.booster.cleaner1.app.lock.fragment;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.listener.PasswordEntryListener;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.view.StartUpWizardIndicatorView;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.listeners.PasswordValidator;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.view.LockPatternView;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.view.PasswordKeypadView;

/**
 * A pager wizard page: a pattern grid (keypad type 1) or a PIN keypad (type 0) under a message;
 * each entry goes to the host's PasswordEntryListener, which decides what follows.
 */
public class WizardPasswordStepFragment extends Fragment implements PasswordValidator {
    /**
     * Read only in onCreateView, so a change after the view exists shows only when the view is
     * rebuilt.
     */
    private int stepIndex;
    @StringRes
    private int message;
    /**
     * 1 selects the pattern grid, and any other value, 0 included, selects the keypad.
     */
    private int keypadType;
    /**
     * Like stepIndex and keypadType, this is applied only when the view is built.
     */
    private int indicatorVisibility = View.VISIBLE;

    private TextView messageView;
    private LockPatternView patternView;
    private PasswordKeypadView keypadView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wizard_password_step, container, false);
        StartUpWizardIndicatorView indicator =
                v.findViewById(R.id.step_indicator);
        indicator.setCurrentStep(stepIndex);
        indicator.setVisibility(indicatorVisibility);
        messageView = v.findViewById(R.id.message);
        messageView.setText(message);
        patternView = v.findViewById(R.id.pattern_view);
        keypadView = v.findViewById(R.id.keypad_view);
        // Exactly one input is visible. For example, keypadType 1 shows the grid, while 0 or 2
        // shows the keypad.
        patternView.setVisibility(keypadType == 1 ? View.VISIBLE : View.GONE);
        keypadView.setVisibility(keypadType == 1 ? View.GONE : View.VISIBLE);
        patternView.setOnValidatePasswordListener(this);
        keypadView.setOnValidatePasswordListener(this);
        return v;
    }

    /**
     * The host activity must implement PasswordEntryListener, or this cast throws
     * ClassCastException.
     */
    @Override
    public void validate(String password) {
        ((PasswordEntryListener) getActivity()).onPasswordEntered(password);
    }

    public void setStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
    }

    public void setMessage(@StringRes int message) {
        this.message = message;
        // Before onCreateView the view is null, so the id is only stored here and shown when the
        // view is built.
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setKeypadType(int keypadType) {
        this.keypadType = keypadType;
    }

    public void setIndicatorVisibility(int visibility) {
        indicatorVisibility = visibility;
    }

    /** The pattern stays drawn in the error colour until the next try; the PIN is emptied. */
    public void showInputError() {
        // Both inputs are touched whatever the type. The views exist only after onCreateView, so
        // this needs the page to be built.
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        keypadView.reset();
    }

    /**
     * Clears both inputs. Like showInputError, it needs the views from onCreateView.
     */
    public void resetInput() {
        patternView.clearPattern();
        keypadView.reset();
    }
}
