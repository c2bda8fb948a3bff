/*
 * Shows a PIN keypad lock screen, built in code as a PasswordKeypadView. Entered PINs go to the
 * host activity when it implements PasswordValidator. The keypad's first-digit event is forwarded
 * to the TouchStartListener. The "white_theme" argument gives the keypad a transparent background
 * with white text and a white delete icon. fillEmail shakes the keypad with the keys disabled,
 * then clears the input once the shake ends.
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

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.listeners.PasswordValidator;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.listeners.TouchStartListener;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.view.PasswordKeypadView;

public class LockScreenNumberFragment extends LockFragment implements EmailFillable, PasswordKeypadView.OnFirstDigitListener {
    private PasswordKeypadView keypadView;
    private TouchStartListener touchStartListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built fresh on each onCreateView; applyTheme, fillEmail and clearInput all need it to
        // exist first.
        keypadView = new PasswordKeypadView(getActivity());
        FragmentActivity activity = getActivity();
        if (activity instanceof PasswordValidator) {
            keypadView.setOnValidatePasswordListener((PasswordValidator) activity);
        }
        // The fragment registers itself so the keypad's first-digit event reaches onFirstDigit.
        keypadView.setOnNumberListener(this);
        Bundle args = getArguments();
        if (args != null && args.getBoolean("white_theme")) {
            applyTheme();
        }
        return keypadView;
    }

    @Override
    public void applyTheme() {
        keypadView.setLLBack(getResources().getColor(android.R.color.transparent));
        keypadView.setTextColor(getResources().getColor(R.color.applock_white));
        keypadView.setDeleteImageViewColor(getResources().getColor(R.color.applock_white));
    }

    @Override
    public void onFirstDigit() {
        // The listener is used without a null check, so setOnTouchStartListener has to be called
        // before the user types a first digit.
        touchStartListener.onTouchStart();
    }

    public void setOnTouchStartListener(TouchStartListener touchStartListener) {
        this.touchStartListener = touchStartListener;
    }

    @Override
    public void fillEmail() {
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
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
                // Keys are re-enabled first, then the rejected PIN is cleared, leaving an empty
                // keypad that accepts input.
                clearInput();
            }
        });
        keypadView.startAnimation(shake);
    }

    public void clearInput() {
        keypadView.reset();
    }
}
