/*
 * Forwards at once to BatteryMainActivity with the int extra long_dispaly_notication_bt set to 11,
 * then finishes so Back does not return to it. The resident notification's remote_iv3 icon opens
 * it through a PendingIntent.
 */
package com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.batterysaver.activity.BatteryMainActivity;

public class TransitionBtActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transition_bt);

        Intent intent = new Intent(this, BatteryMainActivity.class);
        intent.putExtra("long_dispaly_notication_bt", 11);
        startActivity(intent);
        finish();
    }
}
