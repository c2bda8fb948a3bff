/*
 * Shows a pattern lock screen as a 280dp-square LockPatternView built in code, with no layout
 * file. Finished patterns go to the host activity when it implements PasswordValidator. The start
 * of each pattern is reported to an optional TouchStartListener. Custom colors are applied first,
 * and the "white_theme" argument can then override them through applyTheme. fillEmail gives
 * rejection feedback: it shakes the view, shows the pattern as wrong and blocks input until the
 * shake ends.
 */
package com.torsavio.master.antivirus.booster.cleaner1.phone.lock.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.listeners.PasswordValidator;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.listeners.TouchStartListener;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.view.LockPatternView;

import java.util.List;

public class LockScreenGestureFragment extends LockFragment implements EmailFillable {
    /**
     * Color resource ids where zero means unset, so LockPatternView keeps its own default colors.
     */
    private int normalColorResId;
    private int highlightColorResId;
    private LockPatternView patternView;
    private TouchStartListener touchStartListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view is built on each onCreateView, so applyTheme and fillEmail only work once
        // this has run and patternView is non-null.
        patternView = new LockPatternView(getActivity());
        if (normalColorResId != 0) {
            patternView.setNormalColorResourceId(normalColorResId);
        }
        if (highlightColorResId != 0) {
            patternView.setHightlightColorResourceId(highlightColorResId);
        }
        FragmentActivity activity = getActivity();
        // Validation is handed to the activity only when it implements PasswordValidator;
        // otherwise no validator is set here.
        if (activity instanceof PasswordValidator) {
            patternView.setOnValidatePasswordListener((PasswordValidator) activity);
        }
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                // The listener is optional, so a pattern started before setOnTouchStartListener is
                // called is simply not reported.
                if(touchStartListener != null){
                    touchStartListener.onTouchStart();
                }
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
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts 280dp to pixels for the screen density; at density 2.0 this is 560 px a side,
        // and the int cast drops any fraction.
        int widthPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, dm);
        int heightPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, dm);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(widthPixels, heightPixels);
        patternView.setLayoutParams(layoutParams);
        Bundle args = getArguments();
        // The theme runs after the custom colors, so its white replaces them. Missing arguments or
        // a false flag keep the default look.
        if (args != null && args.getBoolean("white_theme")) {
            applyTheme();
        }
        return patternView;
    }

    public void setOnTouchStartListener(TouchStartListener touchStartListener) {
        this.touchStartListener = touchStartListener;
    }

    @Override
    public void applyTheme() {
        // Normal and highlight colors are both set to the same white, so a drawn path is not
        // colored differently from idle cells.
        patternView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        patternView.setNormalColorResourceId(R.color.applock_white);
        patternView.setHightlightColorResourceId(R.color.applock_white);
    }

    @Override
    public void fillEmail() {
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        shake.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Input is disabled for the length of the shake so no new pattern can be drawn
                // while it plays.
                patternView.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                patternView.setEnabled(true);
                // Re-enabling comes before reset, so the wrong pattern shown during the shake is
                // cleared and the view is ready for the next try.
                patternView.reset();
            }
        });
        patternView.startAnimation(shake);
        // Set just after the shake starts, so the wrong-pattern display lasts through the
        // animation until onAnimationEnd resets it.
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
    }
}
