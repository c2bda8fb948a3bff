/*
 * Forwards at once to MD5Activity with the int extra long_dispaly_notication_md set to 11, then
 * finishes so Back does not return to it. The resident notification's remote_iv2 icon opens it
 * through a PendingIntent.
 */
package com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.activity.MD5Activity;

public class TransitionMdActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transition_md);

        Intent intent = new Intent(this, MD5Activity.class);
        intent.putExtra("long_dispaly_notication_md", 11);
        startActivity(intent);
        finish();

    }
}
