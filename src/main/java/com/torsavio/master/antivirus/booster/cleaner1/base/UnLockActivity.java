/*
 * Base activity that calls EventTracker.track with the subclass's simple name and a fixed label,
 * then starts a theme list download on each creation. It finishes itself when the action bar home
 * item is selected, and makes paired calls on the a_2 instance in onPause and onResume.
 */
package com.torsavio.master.antivirus.booster.cleaner1.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.bestgo.adsplugin.ads.a_2;
import com.torsavio.master.antivirus.booster.cleaner1.theme.ThemeDownloader;
import com.torsavio.master.antivirus.booster.cleaner1.util.EventTracker;

public class UnLockActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.track(this.getClass().getSimpleName().toString(), "\u9875\u9762\u5f00\u542f");
        ThemeDownloader.downloadThemeList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returning true marks every menu selection as handled, including items other than home.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        a_2.a(getApplicationContext()).c();
    }

    @Override
    protected void onResume() {
        super.onResume();
        a_2.a(getApplicationContext()).b();
    }
}
