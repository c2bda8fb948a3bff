/*
 * Forwards at once to MainActivity with the int extra long_dispaly_notication_ma set to 11, then
 * finishes so Back does not return to it. The resident notification's rl_remote view opens it
 * through a PendingIntent.
 */
package com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torsavio.master.antivirus.booster.cleaner1.MainActivity;
import com.torsavio.master.antivirus.booster.cleaner1.R;

public class TransitionMaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transition_ma);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("long_dispaly_notication_ma", 11);
        startActivity(intent);
        finish();
    }
}
