/*
 * Shows a full-screen lock over the keyguard and unlocks by comparing the entered secret with
 * LockPasswordStore. onCreate reads the saved lock type, builds the matching gesture or number
 * fragment, registers itself as that fragment's touch-start listener and shows it. The fragment
 * then calls validate with what was entered, and calls onTouchStart when input begins again. The
 * pattern flag chosen here decides both the prompt text and which stored value validate compares
 * against.
 */
package com.torsavio.master.antivirus.booster.cleaner1.phone.lock.activity;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.TextView;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.base.UnLockActivity;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.fragment.EmailFillable;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.fragment.LockFragment;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.fragment.LockScreenGestureFragment;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.fragment.LockScreenNumberFragment;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.listeners.PasswordValidator;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.listeners.TouchStartListener;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.storage.LockPasswordStore;

/**
 * The phone lock screen shown when the screen goes off: the pattern or the PIN that
 * SetPasswordActivity saved ("default_keypad_type_cx" 102 or 101), checked against
 * LockPasswordStore. The right one closes it; a wrong one shakes the input and keeps it.
 */
public class LockScreenActivity extends UnLockActivity implements PasswordValidator,
        TouchStartListener {
    private boolean pattern;
    private LockFragment lockFragment;
    private TextView promptView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the window appear above the keyguard and dismiss a keyguard that is not
        // secure.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_phone_lock_screen);
        promptView = (TextView) findViewById(R.id.lock_screen_prompt);
        // With no saved type, the default 101 selects the PIN screen.
        pattern = PreferenceManager.getDefaultSharedPreferences(this)
                .getInt("default_keypad_type_cx", 101) == 102;
        if (pattern) {
            LockScreenGestureFragment gesture = new LockScreenGestureFragment();
            gesture.setOnTouchStartListener(this);
            lockFragment = gesture;
        } else {
            LockScreenNumberFragment number = new LockScreenNumberFragment();
            number.setOnTouchStartListener(this);
            lockFragment = number;
        }
        Bundle args = new Bundle();
        // Tells the fragment to use its white look on this screen.
        args.putBoolean("white_theme", true);
        lockFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.lock_screen_container, lockFragment).commitAllowingStateLoss();
        // Sets the first prompt before any touch happens.
        onTouchStart();
    }

    @Override
    public void validate(String password) {
        LockPasswordStore store = LockPasswordStore.getInstance(this);
        // If nothing is stored, the getter returns null and equals is false, so no input unlocks
        // the screen.
        if (password.equals(pattern ? store.getPattern() : store.getPassword())) {
            finish();
        } else {
            // The wrong-input message stays until the next onTouchStart puts back the draw or PIN
            // prompt.
            promptView.setText(R.string.lock_screen_wrong);
            ((EmailFillable) lockFragment).fillEmail();
        }
    }

    @Override
    public void onTouchStart() {
        promptView.setText(pattern ? R.string.lock_screen_draw : R.string.lock_screen_enter_pin);
    }

    /** The lock screen stays until it is unlocked. */
    @Override
    public void onBackPressed() {
    }
}
