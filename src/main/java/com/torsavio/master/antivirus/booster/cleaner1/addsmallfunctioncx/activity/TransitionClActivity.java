/*
 * Forwards at once to CleanMemoryActivity with the int extra long_dispaly_notication_cl set to 11,
 * then finishes so Back does not return to it. The resident notification's remote_iv1 image opens
 * it through a PendingIntent.
 */
package com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.clean.memory.activity.CleanMemoryActivity;

public class TransitionClActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transition_cli);

        Intent intent = new Intent(this, CleanMemoryActivity.class);
        intent.putExtra("long_dispaly_notication_cl", 11);
        startActivity(intent);
        finish();
    }
}
