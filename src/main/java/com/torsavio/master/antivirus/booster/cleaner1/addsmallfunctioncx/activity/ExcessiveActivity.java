/*
 * Forwards at once to MD5Activity with the int extra dispaly_notication set to 11, then finishes
 * so Back skips it; the scan reminder notification built in NotificationHelper opens it.
 */
package com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.activity.MD5Activity;

public class ExcessiveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excessive);
        Intent intent = new Intent(this, MD5Activity.class);
        intent.putExtra("dispaly_notication", 11);
        startActivity(intent);
        finish();
    }
}
