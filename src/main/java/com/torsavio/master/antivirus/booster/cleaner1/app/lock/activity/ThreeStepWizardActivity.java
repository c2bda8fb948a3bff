/*
 * Hosts a pager-based lock wizard in one of three modes picked from the launching intent: startup
 * (pattern, PIN, security e-mail), change password (pattern, PIN) and reset (e-mail check, then
 * pattern and PIN). Each mode is a pager adapter whose fragment list is built once in its
 * constructor, and every callback works out the mode again from the adapter's runtime class.
 * Entries arrive through onPasswordEntered and onSecurityEmailEntered, and the pattern and pin
 * fields hold a first entry until it is confirmed. onBackPressed undoes that progress one stage at
 * a time, and onWizardFinished saves both secrets through AppLockManager and finishes with
 * RESULT_OK.
 */
package com.torsavio.master.antivirus.booster.cleaner1.app.lock.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.listener.PasswordEntryListener;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.listener.EmailEntryListener;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.listener.LockEventCallback;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.util.AppLockManager;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.util.LockSession;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.fragment.WizardPasswordStepFragment;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.fragment.WizardSecurityQuestionStepFragment;
import com.torsavio.master.antivirus.booster.cleaner1.base.LockActivity;

import java.util.ArrayList;
import java.util.List;

public class ThreeStepWizardActivity extends LockActivity implements
        PasswordEntryListener, EmailEntryListener, LockEventCallback {

    /**
     * Startup mode: pattern at page 0 with keypad type 1, PIN at page 1 with keypad type 0, and
     * the security e-mail step at page 2; only this mode sets step indices on its pages.
     */
    public static class StartupWizardPagerAdapter extends
            BaseWizardPagerAdapter {

        StartupWizardPagerAdapter(FragmentManager fm) {
            super(fm);

            WizardPasswordStepFragment step1 = new WizardPasswordStepFragment();
            // Step indices 0 to 2 match each page's position in the pager.
            step1.setStepIndex(0);
            step1.setMessage(R.string.applock_first_pattern);
            step1.setKeypadType(1);

            WizardPasswordStepFragment step2 = new WizardPasswordStepFragment();
            step2.setMessage(R.string.applock_new_pin);
            step2.setStepIndex(1);
            step2.setKeypadType(0);

            WizardSecurityQuestionStepFragment step3 = new WizardSecurityQuestionStepFragment();
            step3.setStepIndex(2);

            fragments.add(step1);
            fragments.add(step2);
            fragments.add(step3);
        }

        @Override
        public Fragment getItem(int index) {
            return (Fragment) fragments.get(index);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    /**
     * Change mode has no e-mail page; its two password pages hide their indicator and carry no
     * step index.
     */
    public static class ChangePasswordWizardPagerAdapter extends
            BaseWizardPagerAdapter {
        ChangePasswordWizardPagerAdapter(FragmentManager fm) {
            super(fm);

            WizardPasswordStepFragment step1 = new WizardPasswordStepFragment();
            step1.setMessage(R.string.applock_first_pattern);
            step1.setKeypadType(1);
            step1.setIndicatorVisibility(View.GONE);

            WizardPasswordStepFragment step2 = new WizardPasswordStepFragment();
            step2.setMessage(R.string.applock_new_pin);
            step2.setKeypadType(0);
            step2.setIndicatorVisibility(View.GONE);

            fragments.add(step1);
            fragments.add(step2);
        }

    }

    /**
     * Reset mode: the recovery e-mail at page 0, then the pattern at page 1 and the PIN at page 2.
     */
    public static class ResetPasswordWizardPagerAdapter extends
            BaseWizardPagerAdapter {
        ResetPasswordWizardPagerAdapter(FragmentManager fm) {
            super(fm);
            // The e-mail step gets no message or step index of its own here.
            fragments.add(new WizardSecurityQuestionStepFragment());

            WizardPasswordStepFragment step1 = new WizardPasswordStepFragment();
            step1.setMessage(R.string.applock_first_pattern);
            step1.setKeypadType(1);
            step1.setIndicatorVisibility(View.GONE);

            WizardPasswordStepFragment step2 = new WizardPasswordStepFragment();
            step2.setMessage(R.string.applock_new_pin);
            step2.setKeypadType(0);
            step2.setIndicatorVisibility(View.GONE);

            fragments.add(step1);
            fragments.add(step2);
        }

    }

    /**
     * Base for the three modes: subclasses fill fragments in their constructors and nothing in the
     * shown code changes the list afterwards, so getCount stays fixed for the adapter's life.
     */
    abstract static class BaseWizardPagerAdapter extends FragmentPagerAdapter {
        /**
         * The lower-bounded wildcard allows adding Fragments, but reads come back as Object, hence
         * the casts in getItem.
         */
        protected List<? super Fragment> fragments = new ArrayList<>();

        BaseWizardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The activity calls getItem directly to reach a page's fragment, so each position has to
         * keep mapping to the same instance built in the constructor.
         */
        @Override
        public Fragment getItem(int index) {
            return fragments != null ? (Fragment) fragments.get(index) : null;
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }
    }

    /**
     * PIN from the first PIN entry, waiting for its confirmation; null means no first entry yet.
     * Once confirmed it keeps its value until onWizardFinished saves it.
     */
    private String pin;

    /**
     * Pattern counterpart of pin, filled and cleared the same way on the pattern page.
     */
    private String pattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_three_step_wizard);

        ViewPager wizardPager = (ViewPager) findViewById(R.id.wizard_pager);

        Intent intent = getIntent();
        // Starts null and stays null when the wizard-type extra matches none of the three
        // configured values.
        BaseWizardPagerAdapter pagerAdapter = null;
        // The extra's key and its default come from resources; with no intent, or no such extra,
        // the startup wizard is used.
        if (intent == null) {
            pagerAdapter = new StartupWizardPagerAdapter(getSupportFragmentManager());
        } else {
            int wizardType = intent.getIntExtra(
                    this.getResources().getString(R.string.applock_wizard_type),
                    this.getResources().getInteger(
                            R.integer.applock_startup_wizard));
            if (wizardType == getResources().getInteger(
                    R.integer.applock_startup_wizard)) {
                pagerAdapter = new StartupWizardPagerAdapter(getSupportFragmentManager());
            } else if (wizardType == getResources().getInteger(
                    R.integer.applock_change_password_wizard)) {
                pagerAdapter = new ChangePasswordWizardPagerAdapter(getSupportFragmentManager());
            } else if (wizardType == getResources().getInteger(
                    R.integer.applock_reset_password_wizard)) {
                pagerAdapter = new ResetPasswordWizardPagerAdapter(getSupportFragmentManager());
            }
        }
        wizardPager.setAdapter(pagerAdapter);

        wizardPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ViewPager wizardPager = (ViewPager) findViewById(R.
                        id.wizard_pager);
                FragmentPagerAdapter pagerAdapter = (FragmentPagerAdapter) wizardPager.getAdapter();

                if (pagerAdapter instanceof StartupWizardPagerAdapter) {
                } else if (pagerAdapter instanceof ChangePasswordWizardPagerAdapter) {
                } else if (pagerAdapter instanceof ChangePasswordWizardPagerAdapter) {
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onPasswordEntered(String password) {
        ViewPager wizardPager = (ViewPager) findViewById(R.id.wizard_pager);

        // Pages are told apart by the current item: startup and change modes use pages 0 and 1 for
        // pattern and PIN, reset mode uses pages 1 and 2 because its page 0 holds the e-mail step.
        int currItem = wizardPager.getCurrentItem();
        FragmentPagerAdapter pagerAdapter = (FragmentPagerAdapter) wizardPager
                .getAdapter();
        if (pagerAdapter instanceof StartupWizardPagerAdapter) {
            if (currItem == 0) {
                WizardPasswordStepFragment firstFragment = (WizardPasswordStepFragment) pagerAdapter
                        .getItem(0);
                // Only the pattern pages check length: entries shorter than the
                // applock_max_password_length integer are refused and nothing is stored, while the
                // PIN pages take any length.
                if (password.length() < getResources().getInteger(R.integer.applock_max_password_length)) {
                    firstFragment.showInputError();
                    firstFragment
                            .setMessage(R.string.applock_error_at_least_4);
                } else {
                    // Two-entry confirmation: the first accepted entry is stored and the input
                    // cleared, and the next entry is compared with it. A mismatch keeps the stored
                    // pattern, so the user retries the confirmation rather than starting over;
                    // only Back clears it. For example, entering A and then B shows the try-again
                    // message, and entering A again moves on.
                    if (pattern == null) {
                        pattern = password;
                        firstFragment.resetInput();
                        firstFragment
                                .setMessage(R.string.applock_confirm_pattern);
                    } else {
                        if (!pattern.equals(password)) {
                            firstFragment.showInputError();
                            firstFragment
                                    .setMessage(R.string.applock_try_again);
                        } else {
                            // Moves to the PIN page, and pattern keeps the confirmed value, which
                            // Back can still clear.
                            wizardPager.setCurrentItem(1);
                        }
                    }
                }
            } else if (currItem == 1) {
                WizardPasswordStepFragment secondFragment = (WizardPasswordStepFragment) pagerAdapter
                        .getItem(1);
                if (pin == null) {
                    pin = password;
                    secondFragment.resetInput();
                    secondFragment
                            .setMessage(R.string.applock_confirm_pin);
                } else {
                    // On a match, startup mode moves to the e-mail page rather than finishing; the
                    // secrets are saved later by onWizardFinished.
                    if (!pin.equals(password)) {
                        secondFragment.showInputError();
                        secondFragment
                                .setMessage(R.string.applock_error_wrong_pin);
                    } else
                        wizardPager.setCurrentItem(2);
                }
            }
        } else if (pagerAdapter instanceof ChangePasswordWizardPagerAdapter) {
            if (currItem == 0) {
                WizardPasswordStepFragment firstFragment = (WizardPasswordStepFragment) pagerAdapter
                        .getItem(0);
                if (password.length() < getResources().getInteger(R.integer.applock_max_password_length)) {
                    firstFragment.showInputError();
                    firstFragment
                            .setMessage(R.string.applock_error_at_least_4);
                } else {
                    if (pattern == null) {
                        pattern = password;
                        firstFragment.resetInput();
                        firstFragment
                                .setMessage(R.string.applock_confirm_pattern);
                    } else {
                        if (!pattern.equals(password)) {
                            firstFragment.showInputError();
                            firstFragment
                                    .setMessage(R.string.applock_try_again);
                        } else {
                            wizardPager.setCurrentItem(1);
                        }
                    }
                }
            } else if (currItem == 1) {
                WizardPasswordStepFragment secondFragment = (WizardPasswordStepFragment) pagerAdapter
                        .getItem(1);
                if (pin == null) {
                    pin = password;
                    secondFragment.resetInput();
                    secondFragment
                            .setMessage(R.string.applock_confirm_pin);
                } else {
                    if (!pin.equals(password)) {
                        secondFragment.showInputError();
                        secondFragment
                                .setMessage(R.string.applock_error_wrong_pin);
                    } else {
                        // Change mode has no further page, so the confirmed PIN ends the wizard
                        // right away. Trace: a long-enough pattern P entered twice moves to page
                        // 1, then PIN 1234 entered twice reaches this call.
                        onWizardFinished(secondFragment);
                    }
                }
            }
        } else if (pagerAdapter instanceof ResetPasswordWizardPagerAdapter) {
            // While reset mode is on its e-mail page, password entries fall through and are
            // ignored.
            if (currItem == 1) {
                WizardPasswordStepFragment firstFragment = (WizardPasswordStepFragment) pagerAdapter
                        .getItem(1);
                if (password.length() < getResources().getInteger(R.integer.applock_max_password_length)) {
                    firstFragment.showInputError();
                    firstFragment
                            .setMessage(R.string.applock_error_at_least_4);
                } else {
                    if (pattern == null) {
                        pattern = password;
                        firstFragment.resetInput();
                        firstFragment
                                .setMessage(R.string.applock_confirm_pattern);
                    } else {
                        if (!pattern.equals(password)) {
                            firstFragment.showInputError();
                            firstFragment
                                    .setMessage(R.string.applock_try_again);
                        } else {
                            // In reset mode the confirmed pattern moves to the PIN page at
                            // position 2.
                            wizardPager.setCurrentItem(2);
                        }
                    }
                }
            } else if (currItem == 2) {
                WizardPasswordStepFragment secondFragment = (WizardPasswordStepFragment) pagerAdapter
                        .getItem(2);
                if (pin == null) {
                    pin = password;
                    secondFragment.resetInput();
                    secondFragment
                            .setMessage(R.string.applock_confirm_pin);
                } else {
                    if (!pin.equals(password)) {
                        secondFragment.showInputError();
                        secondFragment
                                .setMessage(R.string.applock_error_wrong_pin);
                    } else
                        onWizardFinished(secondFragment);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        ViewPager wizardPager = (ViewPager) findViewById(R.id.wizard_pager);

        // Back walks the two-entry state backwards. On a PIN or pattern page with a pending first
        // entry it clears that entry and restarts the page; otherwise it moves to the previous
        // page, and from the first page it leaves the activity.
        int currItem = wizardPager.getCurrentItem();
        FragmentPagerAdapter pagerAdapter = (FragmentPagerAdapter) wizardPager
                .getAdapter();

        // Fetched before the mode checks; the branches that restart a page cast it to
        // WizardPasswordStepFragment.
        Fragment currFragment = pagerAdapter.getItem(currItem);

        if (pagerAdapter instanceof StartupWizardPagerAdapter) {
            // From the e-mail page the PIN page reopens in its confirm state, because pin is still
            // set and the next entry will be compared against it.
            if (currItem == 2) {
                WizardPasswordStepFragment step2 = (WizardPasswordStepFragment) pagerAdapter
                        .getItem(1);
                step2.setMessage(R.string.applock_confirm_pin);
                step2.resetInput();
                wizardPager.setCurrentItem(1);
            } else if (currItem == 1) {
                if (pin != null) {
                    pin = null;
                    WizardPasswordStepFragment step2 = (WizardPasswordStepFragment) currFragment;
                    step2.setMessage(R.string.applock_first_pin);
                    step2.resetInput();
                } else {
                    // pattern is still set here, so page 0 reopens asking for confirmation of that
                    // pattern.
                    WizardPasswordStepFragment step1 = (WizardPasswordStepFragment) pagerAdapter
                            .getItem(0);
                    step1.setMessage(R.string.applock_confirm_pattern);
                    step1.resetInput();
                    wizardPager.setCurrentItem(0);
                }
            } else if (currItem == 0) {
                if (pattern != null) {
                    pattern = null;
                    WizardPasswordStepFragment step1 = (WizardPasswordStepFragment) currFragment;
                    step1.setMessage(R.string.applock_first_pattern);
                    step1.resetInput();
                } else {
                    // Nothing is pending on the first page, so normal Back handling runs, falling
                    // back to finish if it throws.
                    try {
                        super.onBackPressed();
                    } catch (Exception e) {
                        finish();
                    }
                }
            }
        } else if (pagerAdapter instanceof ChangePasswordWizardPagerAdapter) {
            if (currItem == 1) {
                if (pin != null) {
                    pin = null;
                    WizardPasswordStepFragment step2 = (WizardPasswordStepFragment) currFragment;
                    step2.setMessage(R.string.applock_first_pin);
                    step2.resetInput();
                } else {
                    WizardPasswordStepFragment step1 = (WizardPasswordStepFragment) pagerAdapter
                            .getItem(0);
                    step1.setMessage(R.string.applock_confirm_pattern);
                    step1.resetInput();
                    wizardPager.setCurrentItem(0);
                }
            } else if (currItem == 0) {
                if (pattern != null) {
                    pattern = null;
                    WizardPasswordStepFragment step1 = (WizardPasswordStepFragment) currFragment;
                    step1.setMessage(R.string.applock_first_pattern);
                    step1.resetInput();
                } else {
                    try {
                        super.onBackPressed();
                    } catch (Exception e) {
                        finish();
                    }
                }
            }
        } else if (pagerAdapter instanceof ResetPasswordWizardPagerAdapter) {
            // Reset mode mirrors the change-mode logic shifted by one page.
            if (currItem == 2) {
                if (pin != null) {
                    pin = null;
                    WizardPasswordStepFragment step2 = (WizardPasswordStepFragment) currFragment;
                    step2.setMessage(R.string.applock_first_pin);
                    step2.resetInput();
                } else {
                    WizardPasswordStepFragment step1 = (WizardPasswordStepFragment) pagerAdapter
                            .getItem(1);
                    step1.setMessage(R.string.applock_confirm_pattern);
                    step1.resetInput();
                    wizardPager.setCurrentItem(1);
                }
            } else if (currItem == 1) {
                if (pattern != null) {
                    pattern = null;
                    WizardPasswordStepFragment step1 = (WizardPasswordStepFragment) currFragment;
                    step1.setMessage(R.string.applock_first_pattern);
                    step1.resetInput();
                } else {
                    // Reset mode: from the pattern page with no pending pattern, Back goes to the
                    // e-mail page.
                    wizardPager.setCurrentItem(0);
                }
            } else if (currItem == 0) {
                resetWizardState();
                try {
                    super.onBackPressed();
                } catch (Exception e) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, including the first one after onCreate.
        LockSession.refresh(this);
        ViewPager wizardPager = (ViewPager) findViewById(R.id.wizard_pager);

        FragmentPagerAdapter pagerAdapter = (FragmentPagerAdapter) wizardPager
                .getAdapter();
        if (pagerAdapter instanceof StartupWizardPagerAdapter) {
        } else if (pagerAdapter instanceof ChangePasswordWizardPagerAdapter) {
        } else if (pagerAdapter instanceof ResetPasswordWizardPagerAdapter) {
        }
    }

    @Override
    public void onWizardFinished(Fragment lastStep) {
        ViewPager wizardPager = (ViewPager) findViewById(R.id.wizard_pager);

        int currItem = wizardPager.getCurrentItem();
        FragmentPagerAdapter pagerAdapter = (FragmentPagerAdapter) wizardPager
                .getAdapter();
        // Every mode saves both secrets; only startup mode also stores the e-mail and tells the
        // app list to refresh.
        if (pagerAdapter instanceof StartupWizardPagerAdapter) {

            // The e-mail is read straight from lastStep's view, so lastStep must have its view
            // created and contain a security_email field; surrounding spaces are trimmed.
            EditText emailView = lastStep.getView().findViewById(R.id
                    .security_email);
            String email = emailView.getText().toString().trim();

            // pin and pattern hold confirmed values when this is reached through
            // onPasswordEntered.
            AppLockManager.getInstance(ThreeStepWizardActivity.this)
                    .savePin(pin);
            AppLockManager.getInstance(ThreeStepWizardActivity.this)
                    .savePattern(pattern);

            SharedPreferences deSharedPreferences = PreferenceManager.getDefaultSharedPreferences
                    (this);
            SharedPreferences.Editor editor = deSharedPreferences.edit();
            editor.putString("security_email", email);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply();

            // finish only schedules the close, so the broadcast below still goes out; its action
            // is AppListActivity's simple name plus ".need_refresh".
            setResult(RESULT_OK);
            finish();
            Intent intent = new Intent();
            intent.setAction(AppListActivity.class.getSimpleName()
                    + ".need_refresh");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else if (pagerAdapter instanceof ChangePasswordWizardPagerAdapter) {
            AppLockManager.getInstance(ThreeStepWizardActivity.this)
                    .savePin(pin);
            AppLockManager.getInstance(ThreeStepWizardActivity.this)
                    .savePattern(pattern);

            setResult(RESULT_OK);
            finish();
        } else if (pagerAdapter instanceof ResetPasswordWizardPagerAdapter) {
            // No e-mail is written in reset mode; the stored one was only checked on page 0.
            AppLockManager.getInstance(ThreeStepWizardActivity.this)
                    .savePin(pin);
            AppLockManager.getInstance(ThreeStepWizardActivity.this)
                    .savePattern(pattern);

            setResult(RESULT_OK);
            finish();

            resetWizardState();
        }
    }

    private void resetWizardState() {
    }

    @Override
    public void onSecurityEmailEntered(String email) {
        ViewPager wizardPager = (ViewPager) findViewById(R.id.wizard_pager);

        int currItem = wizardPager.getCurrentItem();
        FragmentPagerAdapter pagerAdapter = (FragmentPagerAdapter) wizardPager
                .getAdapter();

        // Only an exact, case-sensitive match with the stored security_email moves on. No trimming
        // is done here, and a mismatch leaves the page as it is with no message. The check and the
        // jump run whatever the mode.
        if (email.equals(PreferenceManager.getDefaultSharedPreferences(this).getString
                ("security_email", ""))) {
            // Jumps to page 1, which in reset mode is the pattern entry step.
            wizardPager.setCurrentItem(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
