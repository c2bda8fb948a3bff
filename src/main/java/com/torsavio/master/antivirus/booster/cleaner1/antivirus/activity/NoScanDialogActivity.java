/*
 * Dialog-style screen showing a fixed message with close and OK actions. onCreate inflates the
 * layout, binds the three view fields through ButterKnife and wires both buttons. Close only
 * finishes. OK opens the main screen with MD5Activity on top, records a click event and finishes.
 */
package com.torsavio.master.antivirus.booster.cleaner1.antivirus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsavio.master.antivirus.booster.cleaner1.MainActivity;
import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.base.UnLockActivity;
import com.torsavio.master.antivirus.booster.cleaner1.util.EventTracker;

public class NoScanDialogActivity extends UnLockActivity {

	@Bind(R.id.tv_ok)
	TextView mTvOk;
	@Bind(R.id.iv_close)
	ImageView mIvClose;
	@Bind(R.id.tv_message)
	TextView mTvMessage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_scan_layout);
		// Must run after setContentView, since the binder looks the ids up in the inflated layout
		// and throws if one is missing.
		ButterKnife.bind(this);
		mTvMessage.setText(R.string.no_scan_message);
		mIvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(NoScanDialogActivity.this,  MainActivity.class);
				Intent scanIntent = new Intent(NoScanDialogActivity.this,  MD5Activity.class);
				scanIntent.putExtra("from_dialog",true);
				// startActivities stacks the intents in array order, so MD5Activity shows first
				// and Back from it returns to MainActivity instead of leaving the app.
				startActivities(new Intent[]{mainIntent, scanIntent});
				EventTracker.getInstance(getApplicationContext())
						.trackEvent("长时间没杀毒弹窗", "点击", "OK");
				finish();
			}
		});
	}
}
