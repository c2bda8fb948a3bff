/*
 * Runs the PIN step of the startup lock wizard as a two-entry confirm flow. The keypad in the
 * inflated layout passes each entered PIN to validate. The first entry is kept in firstPin and the
 * second is compared with it. On a match the PIN becomes the value of getPassword, and the step
 * hands itself to the host's StartupLockController. On a mismatch the keypad shakes and the first
 * entry is kept. The prompt and three step icons show which entry is expected, the reset button
 * starts over, and the switch button replaces this step with PatternFragment in the same
 * container.
 */
package com.torsavio.master.antivirus.booster.cleaner1.phone.lock.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.controller.StartupLockController;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.fragment.startup.StartupPasswordFragment;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.listeners.PasswordValidator;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.steps.PasswordProvider;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.view.PasswordKeypadView;

public class NumberFragment extends StartupPasswordFragment implements PasswordProvider,
        PasswordValidator, PasswordKeypadView.OnFirstDigitListener {

    /**
     * Null until a PIN has been entered twice the same way; after that it holds that PIN.
     */
    private String password;

    /**
     * Null while waiting for the first entry and set while waiting for the confirmation; validate
     * and onFirstDigit branch on it.
     */
    private String firstPin;
    private PasswordKeypadView keypadView;
    private TextView promptView;
    private Button resetButton;
    private Button switchButton;
    private ImageView stepOneIcon;
    private ImageView stepTwoIcon;
    private ImageView stepThreeIcon;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_number_phone_lock, container,
                false);
        keypadView = (PasswordKeypadView) v
                .findViewById(R.id.password_view);
        promptView = v.findViewById(R.id.password_prompt);
        resetButton = v.findViewById(R.id.reset_password);
        switchButton = v.findViewById(R.id.switch_password);
        stepOneIcon = v.findViewById(R.id.imgv_first);
        stepTwoIcon = v.findViewById(R.id.imgv_second);
        stepThreeIcon = v.findViewById(R.id.imgv_three);
            // These helpers run only after all views are found, because each one uses the fields
            // assigned above.
            bindValidator();
            showFirstPinPrompt();
            bindResetButton();
            bindSwitchButton();
            return v;

    }

    @Override
    public String getPassword() {
        return password;
    }

    private void bindValidator() {
        keypadView.setOnValidatePasswordListener(this);
        keypadView.setOnNumberListener(this);
    }

    @Override
    public void validate(String input) {
        // Example: the first entry "1234" is stored and the prompt asks for confirmation. Then
        // "1234" matches and becomes the password, while "1243" shows the error and leaves
        // firstPin as "1234", so the next entry is compared again.
        if (firstPin == null) {
            firstPin = input;
            stepOneIcon.setSelected(false);
            stepTwoIcon.setSelected(false);
            stepThreeIcon.setSelected(true);
            // Clearing is posted 200 ms later instead of done at once, so the entered digits stay
            // on the keypad briefly after validate returns.
            getView().postDelayed(new Runnable() {

                @Override
                public void run() {
                    keypadView.reset();
                }
            }, 200);
            promptView.setText(R.string.applock_confirm_pin);
        } else if (firstPin.equals(input)) {
            showFirstPinPrompt();
            getView().postDelayed(new Runnable() {

                @Override
                public void run() {
                    keypadView.reset();
                }
            }, 200);
            // Cleared so any later entry starts a new pair instead of being compared with this
            // PIN.
            firstPin = null;
            // The password is set before setStartupStep, because the host reads it through
            // getPassword.
            password = input;
            FragmentActivity activity = getActivity();
            // If the host is not a StartupLockController, the PIN is stored but nothing is told
            // the step is done.
            if (activity instanceof StartupLockController) {
                ((StartupLockController) activity).setStartupStep(this);
            }
        } else {
            // firstPin is left as it is, so only the confirmation has to be typed again.
            promptView.setText(R.string.applock_error_wrong_pin);
            shakeKeypad();
        }
    }

    /**
     * This icon state (first off, second and third on) marks first entry; validate switches to
     * first and second off, third on for confirmation.
     */
    private void showFirstPinPrompt() {
        stepOneIcon.setSelected(false);
        stepTwoIcon.setSelected(true);
        stepThreeIcon.setSelected(true);
        promptView.setText(R.string.applock_first_pin);
    }

    /**
     * Keys stay disabled while the shake plays and the keypad is cleared when it ends.
     */
    public void shakeKeypad() {
        Animation shake = AnimationUtils.loadAnimation(getActivity(),
                R.anim.shake);
        shake.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                keypadView.setKeysEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                keypadView.setKeysEnabled(true);
                keypadView.reset();
            }
        });
        keypadView.startAnimation(shake);
    }

    private void bindResetButton() {
        resetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showFirstPinPrompt();
                keypadView.reset();
                // Forgetting the first entry makes the next PIN count as a new first entry, in
                // line with the prompt restored above.
                firstPin = null;
            }
        });
    }

    private void bindSwitchButton() {
        switchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switches this wizard step to pattern entry, in the container this step sits in.
                // State loss is allowed so the swap cannot throw after the state has been saved.
                PatternFragment fragment = new PatternFragment();
                // Gives the pattern step the wizard's step-one title through its arguments before
                // it is added.
                fragment.setStepTitle(R.string.applock_wizard_step_1);
                getFragmentManager().beginTransaction()
                        .replace(getId(), fragment)
                        .commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Typing after a mismatch replaces the error text with the prompt for whichever entry is
     * expected next.
     */
    @Override
    public void onFirstDigit() {
        if (firstPin == null) {
            promptView.setText(R.string.applock_first_pin);
        } else {
            promptView.setText(R.string.applock_confirm_pin);
        }
    }
}
