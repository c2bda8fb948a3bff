/*
 * Collects a PIN on an inflated keypad layout, where ImageView children of the password list act
 * as fill indicators and up to ten TextView children of the keypad act as digit keys. Each digit
 * tap fills the next indicator and stores the tapped key in that indicator's tag. The fourth tap
 * joins the keys' labels into a string and passes it to the PasswordValidator. passwordIndex is
 * the one cursor shared by digit taps, the delete key and reset. Key labels can be reordered, and
 * haptic feedback is opt-in.
 */
package com.torsavio.master.antivirus.booster.cleaner1.phone.lock.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.controller.TactileLockController;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.listener.PasswordEntryListener;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.listeners.PasswordValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Four-slot PIN keypad. passwordIndex is the index of the last filled indicator, or -1 when none
 * is filled. On the app lock screen any checked entry empties it (show/hide), and setRandomKeyboard
 * is its "random keyboard" switch.
 */
public class PasswordKeypadView extends LinearLayout implements View.OnClickListener,
        TactileLockController {
    private int highlightColor;
    protected ArrayList<ImageView> indicatorViews;
    private boolean keypadEnabled;
    protected ArrayList<TextView> keyViews;
    private OnFirstDigitListener numberListener;
    private int passwordIndex;
    private boolean tactileFeedbackEnabled;
    private PasswordValidator validatePasswordListener;
    private LinearLayout backLayout;

    public interface OnFirstDigitListener {
        void onFirstDigit();
    }

    public PasswordKeypadView(Context context) {
        super(context);
        initViews(null, 0);
    }

    public PasswordKeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs, 0);
    }

    public PasswordKeypadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs, defStyle);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
     * which is why the findViewById calls below can reach them.
     */
    private void initViews(AttributeSet attrs, int defStyle) {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.password_keypad_layout, this, true);
        backLayout = findViewById(R.id.ll_back);
        ViewGroup passwordList = findViewById(R.id.password_list);
        int childItemCount = passwordList.getChildCount();
        this.indicatorViews = new ArrayList<>();
        for (int i = 0; i < childItemCount; i++) {
            View child = passwordList.getChildAt(i);
            // Non-ImageView children are skipped, so an indicator's index is its position among
            // the ImageViews only, not among all children.
            if (child instanceof ImageView) {
                this.indicatorViews.add((ImageView) child);
            }
        }
        ViewGroup touchKeypad = findViewById(R.id.touch_keypad);
        int touchChildCount = touchKeypad.getChildCount();
        this.keyViews = new ArrayList<>(10);
        for (int j = 0; j < touchChildCount; j++) {
            View child = touchKeypad.getChildAt(j);
            if (child instanceof TextView) {
                this.keyViews.add((TextView) child);
                // Caps the keys at ten, one per digit; any later TextView in the keypad gets no
                // digit label and no click listener from this loop.
                if (this.keyViews.size() >= 10) {
                    break;
                }
            }
        }
        this.keypadEnabled = true;
        // Keys are labelled 1..9 followed by 0
        for (int k = 0; k < this.keyViews.size(); k++) {
            // For example, k = 9 gives (9 + 1) % 10 = 0, so the tenth key reads 0.
            String number = String.valueOf((k + 1) % 10);
            TextView keyView = this.keyViews.get(k);
            keyView.setText(number);
            keyView.setOnClickListener(this);
        }
        // Delete key clears the last filled indicator
        touchKeypad.findViewById(R.id.touch_key_delete).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // With nothing filled the index stays at -1 and only the haptic feedback runs. The
                // indicator is fetched before the decrement because passwordIndex points at the
                // last filled slot: with three digits, indicator 2 is cleared and the index
                // becomes 1.
                if (PasswordKeypadView.this.passwordIndex > -1) {
                    ImageView imageView = PasswordKeypadView.this.indicatorViews.get(PasswordKeypadView.this.passwordIndex);
                    PasswordKeypadView.this.passwordIndex--;

                    imageView.setSelected(false);
                    // Dropping the tag removes the key reference, so getPassword can never read a
                    // deleted digit.
                    imageView.setTag(null);

                }
                if (PasswordKeypadView.this.tactileFeedbackEnabled) {
                    // The two ignore flags make the feedback happen even when the view or system
                    // haptic setting is off, so tactileFeedbackEnabled alone decides.
                    PasswordKeypadView.this.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                            HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
            }
        });
        this.passwordIndex = -1;
    }

    public void setLLBack(@ColorInt int color) {
        backLayout.setBackgroundColor(color);
    }

    public void setTextColor(@ColorInt int color) {
        for (int i = 0; i < keyViews.size(); i++) {
            keyViews.get(i).setTextColor(color);
        }
    }

    /**
     * Besides tinting the delete key, this also replaces every indicator's drawable with
     * number_password_indicator2.
     */
    public void setDeleteImageViewColor(@ColorInt int color) {
        ViewGroup touchKeypad = findViewById(R.id.touch_keypad);
        ImageView img = touchKeypad.findViewById(R.id.touch_key_delete);
        if (img != null) {
            img.setColorFilter(color);
        }
        if (indicatorViews != null) {
            for (ImageView imView : indicatorViews){
                imView.setImageResource(R.drawable.number_password_indicator2);
            }
        }

    }

    public void setOnValidatePasswordListener(PasswordValidator listener) {
        this.validatePasswordListener = listener;
    }

    @Override
    public void setOnValidatePasswordListener(PasswordEntryListener listener) {
        // The method reference adapts the entry listener, so validate(password) forwards straight
        // to onPasswordEntered.
        setOnValidatePasswordListener((PasswordValidator) listener::onPasswordEntered);
    }

    @Override
    public void show() {
        reset();
    }

    @Override
    public void hide() {
        reset();
    }

    /** True spreads the digits over the keys in a random order, false puts back 1 to 9, then 0. */
    @Override
    public void setRandomKeyboard(boolean random) {
        // Builds the same 1 to 9, then 0 order that initViews uses. Only the labels move, and
        // getPassword reads them when the fourth digit is entered, not at each tap.
        ArrayList<Integer> digits = new ArrayList<>();
        for (int k = 0; k < keyViews.size(); k++) {
            digits.add((k + 1) % 10);
        }
        if (random) {
            Collections.shuffle(digits);
        }
        for (int k = 0; k < keyViews.size(); k++) {
            keyViews.get(k).setText(String.valueOf(digits.get(k)));
        }
    }

    public PasswordValidator getValidatePasswordListener() {
        return this.validatePasswordListener;
    }

    /**
     * Only the digit keys are toggled; the delete key keeps working.
     */
    public void setKeysEnabled(boolean enabled) {
        this.keypadEnabled = enabled;
        Iterator iterator = this.keyViews.iterator();
        while (iterator.hasNext()) {
            ((TextView) iterator.next()).setEnabled(enabled);
        }
    }

    public void onClick(View v) {
        if (v instanceof TextView) {
            TextView keyView = (TextView) v;
            ImageView imageView;
            // Taps after the fourth indicator is filled change nothing but still give haptic
            // feedback, until delete or reset lowers the index. For example, the first tap moves
            // -1 to 0, and the fourth moves 2 to 3 and validates.
            if (this.passwordIndex < 3) {
                imageView = this.indicatorViews.get(++this.passwordIndex);
                imageView.setSelected(true);
                imageView.setTag(keyView);
                // Fires whenever entry starts from empty, including after a reset or after
                // deleting back to nothing.
                if (this.passwordIndex == 0 && this.numberListener != null) {
                    this.numberListener.onFirstDigit();
                } else if (this.passwordIndex == 3) {
                    // Needs a validator to be set before the fourth digit arrives; it is invoked
                    // with the index still at 3.
                    this.validatePasswordListener.validate(getPassword());
                }
            }
            if (this.tactileFeedbackEnabled) {
                performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                        HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }
        }
    }

    /**
     * Concatenates the current label of the key stored in each indicator's tag, in indicator
     * order, so every indicator must hold a key.
     */
    private String getPassword() {
        StringBuilder buffer = new StringBuilder();
        ArrayList indicators = this.indicatorViews;
        int size = indicators.size();
        for (int i = 0; i < size; i++) {
            buffer.append(((TextView) ((ImageView) indicators.get(i)).getTag()).getText());
        }
        return buffer.toString();
    }

    public void setHighlightColor(int color) {
        this.highlightColor = color;
    }

    /**
     * Returns to the empty state that initViews sets up, so the next tap counts as the first digit
     * again.
     */
    public void reset() {
        for (ImageView imageView : this.indicatorViews) {
            imageView.setSelected(false);
            imageView.setTag(null);
        }
        this.passwordIndex = -1;
    }

    @Override
    public void setTactileFeedbackEnabled(boolean enable) {
        this.tactileFeedbackEnabled = enable;
    }

    public void setOnNumberListener(OnFirstDigitListener listener) {
        this.numberListener = listener;
    }
}
