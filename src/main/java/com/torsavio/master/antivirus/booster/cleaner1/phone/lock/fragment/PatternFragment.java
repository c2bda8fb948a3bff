/*
 * Runs the pattern step of the startup lock wizard with the same two-entry confirm flow as
 * NumberFragment. LockPatternView passes each finished pattern to validate as a string. validate
 * rejects strings shorter than four characters, stores the first accepted pattern and compares the
 * second with it. A match makes the pattern the value of getPassword and passes the step to the
 * host's StartupLockController. Views are found in onCreateView, but validate is wired up and the
 * first prompt shown only in onActivityCreated. setStepTitle puts the wizard title into the
 * arguments; NumberFragment calls it before committing the replace.
 */
package com.torsavio.master.antivirus.booster.cleaner1.phone.lock.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.controller.StartupLockController;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.fragment.startup.StartupPasswordFragment;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.listeners.PasswordValidator;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.steps.PasswordProvider;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.view.LockPatternView;

import java.util.List;

public class PatternFragment extends StartupPasswordFragment implements
        PasswordProvider, PasswordValidator {

    /**
     * Null while waiting for the first pattern and set while waiting for its confirmation; it
     * picks the branch in validate.
     */
    private String firstPattern;
    private String password;

    private LockPatternView patternView;
    private TextView promptView;

    private ImageView stepOneIcon;
    private ImageView stepTwoIcon;
    private ImageView stepThreeIcon;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pattern_phone_lock, container,
                false);
        patternView = v.findViewById(R.id.password_view_pattern_fragment);
        // Normal and highlight are both set to the same normal_color, so a drawn path looks the
        // same as idle cells.
        patternView.setNormalColor(getResources().getColor(
                R.color.normal_color));
        patternView.setHightlightColor(getResources().getColor(
                R.color.normal_color));
        promptView = v.findViewById(R.id.password_prompt);
        stepOneIcon = v.findViewById(R.id.imgv_first_pattern_fragment);
        stepTwoIcon = (ImageView) v
                .findViewById(R.id.imgv_second_pattern_fragment);
        stepThreeIcon = v.findViewById(R.id.imgv_three_pattern_fragment);
        // The way to the PIN step, as NumberFragment's switch_password leads back here.
        v.findViewById(R.id.switch_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().beginTransaction().replace(getId(), new NumberFragment())
                        .commitAllowingStateLoss();
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs before super.onActivityCreated; the views exist by now because onCreateView has
        // already returned.
        setupViews();
        super.onActivityCreated(savedInstanceState);
    }

    private void setupViews() {
        bindPatternListener();
        showFirstPatternPrompt();
    }

    public void shakePattern() {
        Animation shake = AnimationUtils.loadAnimation(getActivity(),
                R.anim.shake);
        shake.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                patternView.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                patternView.setEnabled(true);
                patternView.reset();
            }
        });
        patternView.startAnimation(shake);
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
    }

    @Override
    public void validate(String input) {
        // The length check comes first, so a short pattern is rejected on either entry without
        // touching firstPattern. A three-character confirmation leaves the stored pattern in
        // place.
        if (input.length() < 4) {
            shakePattern();
            promptView.setText(R.string.applock_error_at_least_4);
        } else if (firstPattern == null) {
            firstPattern = input;
            // The pattern view is cleared at once for the confirmation, unlike the keypad, which
            // NumberFragment clears 200 ms later.
            patternView.clearPattern();
            promptView.setText(R.string.applock_confirm_pattern);
            stepOneIcon.setSelected(false);
            stepTwoIcon.setSelected(false);
            stepThreeIcon.setSelected(true);
        } else if (firstPattern.equals(input)) {
            showFirstPatternPrompt();
            patternView.clearPattern();
            // firstPattern is cleared and password is set before the step listener runs, so
            // getPassword returns the confirmed pattern.
            firstPattern = null;
            password = input;
            FragmentActivity activity = getActivity();
            if (activity instanceof StartupLockController) {
                ((StartupLockController) activity).setStartupStep(this);
            }
        } else {
            // A mismatch keeps firstPattern, so only the confirmation has to be drawn again.
            shakePattern();
            promptView.setText(R.string.applock_try_again);
        }
    }

    @Override
    public String getPassword() {
        return password;
    }

    /**
     * Replaces any existing arguments with a new Bundle that holds only the "wizard:title" string
     * resource id.
     */
    public void setStepTitle(@StringRes int wizardTitleResId) {
        Bundle args = new Bundle();
        args.putInt("wizard:title", wizardTitleResId);
        setArguments(args);
    }


    private void bindPatternListener() {
        patternView.setOnValidatePasswordListener(this);
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

            @Override
            public void onPatternStart() {
                // The prompt changes as soon as drawing starts and stays until validate sets new
                // text.
                promptView.setText(R.string.applock_release_finger);
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> cells) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> cells) {
            }
        });
    }

    /**
     * This icon state (first off, second and third on) marks the first pattern; validate switches
     * to first and second off, third on for confirmation.
     */
    private void showFirstPatternPrompt() {
        promptView.setText(R.string.applock_first_pattern);
        stepOneIcon.setSelected(false);
        stepTwoIcon.setSelected(true);
        stepThreeIcon.setSelected(true);
    }
}
