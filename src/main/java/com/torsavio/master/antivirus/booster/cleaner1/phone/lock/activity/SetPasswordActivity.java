/*
 * Runs a two-step wizard for setting a lock credential. The pattern step fragment is shown first.
 * When it reports back through setStartupStep as a PasswordProvider, it is kept in lockStep and
 * replaced by the security-email step on the back stack. When the email step reports back,
 * saveLockSettings writes the credential to LockPasswordStore and the keypad type, email and
 * relock timeout to default shared preferences, then sends a local "theme" broadcast. Leaving
 * through the Up button or any key press records an integer preference, sends a tracking event and
 * starts DetectorService, which registers the screen on/off receiver (StartupServiceReceiver); a
 * successful save starts it too, and its password lock wins over an earlier key press.
 */
package com.torsavio.master.antivirus.booster.cleaner1.phone.lock.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.activity.ScanResultActivity;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.helper.PreferenceHelper;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.controller.StartupLockController;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.fragment.startup.StartupStepFragment;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.service.DetectorService;
import com.torsavio.master.antivirus.booster.cleaner1.base.UnLockActivity;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.fragment.PatternFragment;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.fragment.SecurityEmailFragment;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.steps.PasswordProvider;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.storage.LockPasswordStore;
import com.torsavio.master.antivirus.booster.cleaner1.util.EventTracker;

/**
 * Activity handling the flow of setting a new password or pattern, contains
 * the parent {@link Toolbar} and adds wizards (implementing {@link com.torsavio.master.antivirus.booster.cleaner1.phone.lock.steps.SecureMarker}) as needed.
 *
 */
public class SetPasswordActivity extends UnLockActivity implements StartupLockController {

	/**
	 * Step that produced the credential; it is set when the first step reports back and read by
	 * saveLockSettings, which saves nothing while it is null.
	 */
	private PasswordProvider lockStep;

	/**
	 * Email step, kept once it reports back so that saveLockSettings can read the optional address
	 * from it.
	 */
	private SecurityEmailFragment emailFragment;

	/**
	 * Kept so the title can be changed when the wizard moves on to the email step.
	 */
	private Toolbar toolbar;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.torsavio.master.antivirus.booster.cleaner1.R.layout.activity_set_password);
		// Stores 111 under MDFIVEACTIVITY as soon as the screen is created, before any step is
		// shown; the same key and value are written again later on both save outcomes.
		PreferenceHelper.setInt("MDFIVEACTIVITY", SetPasswordActivity.this, 111);
		initToolbar();
		// Only the pattern step is placed here; the email step is added later by setStartupStep.
		// Recreated, as on a rotation, the activity keeps the steps restored with it and the step
		// it has passed.
		if (savedInstanceState == null) {
			showPatternStep();
		} else {
			lockStep = (PasswordProvider) getLastCustomNonConfigurationInstance();
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return lockStep;
	}

	private void initToolbar() {
		toolbar = (Toolbar) findViewById(com.torsavio.master.antivirus.booster.cleaner1.R.id.toolbar);
		toolbar.setTitle(com.torsavio.master.antivirus.booster.cleaner1.R.string.applock_lock_screen);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		// getSupportActionBar may return null, so the Up arrow is only enabled when an action bar
		// exists.
		if (null != actionBar) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
		}
	}

	private void showPatternStep() {
		PatternFragment stepFragment = new PatternFragment();
		stepFragment.setStepTitle(R.string.applock_wizard_step_1);
		final FragmentManager fragmentManager = getSupportFragmentManager();
		// Uses replace with no back stack entry, so this first step is the base that Back returns
		// to from the email step.
		fragmentManager.beginTransaction()
				.replace(R.id.container_set_password, stepFragment)
				.commitAllowingStateLoss();
		fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the Up arrow is handled; returning false for any other item leaves it to the
		// default menu handling.
		if (item.getItemId() == android.R.id.home) {
			PreferenceHelper.setInt("SPAONKEYDOWN", SetPasswordActivity.this, 112);
			EventTracker.getInstance(SetPasswordActivity.this).sendEvent("\u9501\u5c4f\u754c\u9762", "\u5e94\u7528\u6ed1\u52a8\u9501\u5c4f");
			// Same three side effects as onKeyDown and the failed-save branch, then finish, so the
			// wizard is left without saving anything.
			startService(new Intent(SetPasswordActivity.this, DetectorService.class));
			finish();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onWizardFinished(Fragment lastStep) {
	}

	@Override
	public void setStartupStep(StartupStepFragment marker) {
		// The branch is chosen by the reporting step's type: a PasswordProvider advances to the
		// email step, and the email fragment completes the wizard.
		if (marker instanceof PasswordProvider) {
			lockStep = (PasswordProvider) marker;
			SecurityEmailFragment stepFragment = new SecurityEmailFragment();
			stepFragment.setStepTitle(R.string.applock_wizard_step_2);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container_set_password, stepFragment)
					.addToBackStack(null)
					.commitAllowingStateLoss();
			// The title comes from the title just stored on the new step, and the same toolbar is
			// installed again so the change shows.
			toolbar.setTitle(stepFragment.getStepTitle());
			setSupportActionBar(toolbar);
		} else if (marker instanceof SecurityEmailFragment) {
			emailFragment = (SecurityEmailFragment) marker;
			// After a successful save the screen only moves on when the "from" extra is not
			// "applock"; a missing extra counts as not "applock". When it is "applock", the
			// activity stays open.
			if (saveLockSettings()) {
				if (!"applock".equals(getIntent().getStringExtra("from"))) {
					PreferenceHelper.setInt("MDFIVEACTIVITY", com.torsavio.master.antivirus.booster.cleaner1.phone.lock.activity.SetPasswordActivity.this, 111);
					PreferenceHelper.setInt("lockscreenactivity", com.torsavio.master.antivirus.booster.cleaner1.phone.lock.activity.SetPasswordActivity.this, 111);
					PreferenceHelper.setInt("SPAONKEYDOWN", SetPasswordActivity.this, 0);
					startService(new Intent(SetPasswordActivity.this, DetectorService.class));
					EventTracker.getInstance(com.torsavio.master.antivirus.booster.cleaner1.phone.lock.activity.SetPasswordActivity.this).sendEvent("\u9501\u5c4f\u754c\u9762", "\u5e94\u7528\u5bc6\u7801\u9501\u5c4f");
					startActivity(new Intent(SetPasswordActivity.this,
							ScanResultActivity.class));
					finish();
				}
			} else {
				// saveLockSettings returns false only when lockStep is null, so this runs when the
				// email step reports back with no stored credential; the activity stays open and
				// shows an error toast.
				PreferenceHelper.setInt("MDFIVEACTIVITY", SetPasswordActivity.this, 111);
				PreferenceHelper.setInt("SPAONKEYDOWN", SetPasswordActivity.this, 112);
				EventTracker.getInstance(SetPasswordActivity.this).sendEvent("\u9501\u5c4f\u754c\u9762", "\u5e94\u7528\u6ed1\u52a8\u9501\u5c4f");
				startService(new Intent(SetPasswordActivity.this, DetectorService.class));
				Toast.makeText(this, R.string.applock_errror_save_password, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Sets the global settings for how the app should lock, config default keypad
	 */
	private boolean saveLockSettings() {
		// Becomes true only after the credential and settings are committed; with no lockStep
		// nothing is written and false is returned.
		boolean success = false;
		final SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(this).edit();
		if (lockStep != null) {

			String password = lockStep.getPassword();
			// A pattern step is stored through savePattern with keypad type 102, and any other
			// PasswordProvider is stored as a password with type 101; getPassword supplies the
			// value in both cases.
			if (lockStep instanceof PatternFragment) {
				LockPasswordStore.getInstance(this).savePattern(password);
				ed.putInt("default_keypad_type_cx", 102);
			} else {
				LockPasswordStore.getInstance(this).savePassword(password);
				ed.putInt("default_keypad_type_cx", 101);
			}

			String email = null;
			// The assignment inside the condition reads the email once; a null fragment or a null
			// address leaves any earlier security_email value unchanged.
			if (emailFragment != null && (email = emailFragment.getEmail()) != null) {
				ed.putString("security_email", email);
			}
			// relock_timeout is stored as the string "1", not as an int.
			ed.putString("relock_timeout", "1");
			// commit writes synchronously, so the preferences are stored before the broadcast
			// below is sent.
			ed.commit();

			Intent intent = new Intent();
			intent.setAction("theme");
			// The LocalBroadcastManager delivers this only to receivers registered with it in this
			// process.
			LocalBroadcastManager.getInstance(SetPasswordActivity.this).sendBroadcast(intent);
			success = true;
		}
		return success;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs for every key, not only Back, and on each key-down event including repeats, before
		// the event is passed on to the default handling.
		PreferenceHelper.setInt("SPAONKEYDOWN", SetPasswordActivity.this, 112);
		EventTracker.getInstance(SetPasswordActivity.this).sendEvent("\u9501\u5c4f\u754c\u9762", "\u5e94\u7528\u6ed1\u52a8\u9501\u5c4f");
		startService(new Intent(SetPasswordActivity.this, DetectorService.class));
		return super.onKeyDown(keyCode, event);
	}

}
