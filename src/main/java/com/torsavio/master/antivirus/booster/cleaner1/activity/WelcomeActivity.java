/*
 * Splash screen that waits before opening MainActivity. One second after onCreate, a GO_HOME
 * message checks the ad plugin; if the check passes, MainActivity opens at once. Otherwise the
 * handler posts GO_HOME again every 200 ms until the time since startTime reaches the configured
 * limit, then opens MainActivity anyway. For example, with a limit of 3000 ms, the checks run at
 * about 1000, 1200, and so on up to about 3000 ms.
 */
package com.torsavio.master.antivirus.booster.cleaner1.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bestgo.adsplugin.ads.activity.a_2;
import com.bestgo.adsplugin.ads.b_2;
import com.torsavio.master.antivirus.booster.cleaner1.MainActivity;
import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.base.UnLockActivity;
import com.torsavio.master.antivirus.booster.cleaner1.util.ActionBarHelper;
import com.torsavio.master.antivirus.booster.cleaner1.util.EventTracker;
import com.torsavio.master.antivirus.booster.cleaner1.util.ServiceStarter;

/**
 * 启动界面
 */
public class WelcomeActivity extends UnLockActivity implements a_2 {

    private static final int GO_HOME = 1000;

    /**
     * Set in onCreate just before the first GO_HOME is posted; every later poll measures elapsed
     * time from it.
     */
    long startTime;
    Handler splashHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    if (com.bestgo.adsplugin.ads.a_2.a(getApplicationContext()).c(0)) {
                        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                        finish();
                    } else {
                        b_2 config = com.bestgo.adsplugin.ads.a_2.a(getApplicationContext()).d();

                        // keep polling until the configured wait time has passed
                        if (System.currentTimeMillis() - startTime < config.m.m) {
                            // Each retry re-posts the same message, so exactly one GO_HOME is
                            // pending at any time until the activity finishes or is destroyed.
                            splashHandler.sendEmptyMessageDelayed(GO_HOME, 200);
                        } else {
                            startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                            finish();
                        }
                    }

                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);
        ActionBarHelper.setBarColor(this, Color.parseColor("#E165FC"));
        startTime = System.currentTimeMillis();
        // The first check comes after a fixed one-second delay, so the splash always shows for at
        // least that long.
        splashHandler.sendEmptyMessageDelayed(GO_HOME, 1000);

        com.bestgo.adsplugin.ads.a_2.a(getApplicationContext()).v();

        EventTracker.getInstance(getApplicationContext()).sendEvent("屏幕浏览", "欢迎页面");
        // The app's start: the background services run from here on, as their settings say
        ServiceStarter.startAllServices(this);
    }

    @Override
    protected void onDestroy() {
        // A splash left before its time opens nothing
        splashHandler.removeMessages(GO_HOME);
        super.onDestroy();
    }

    @Override
    public boolean a() {
        return false;
    }

}
