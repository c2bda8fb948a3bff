/*
 * Runs the app scan as a chain. onCreate starts a worker thread that collects the entities, and
 * the UI thread appends them and calls scanNext. scanNext requests one lookup, whose answer comes
 * back to the handler; the handler counts risky entities and calls scanNext again. The index next
 * and both lists are touched only on the UI thread. Subclasses change the layout, what is
 * collected and what happens at the end, and NewFullScanActivity changes all three.
 */
package com.torsavio.master.antivirus.booster.cleaner1.antivirus.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.activity.Main_Scan_Result;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.Md5Calculator;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.ScanResultHelper;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.entity.MD5Entity;
import com.torsavio.master.antivirus.booster.cleaner1.common.BaseActivity;
import com.torsavio.master.antivirus.booster.cleaner1.util.CleanTimePrefs;
import com.torsavio.master.antivirus.booster.cleaner1.util.EventTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The virus scan: hashes every installed app's APK on a worker thread, looks the MD5s up one
 * after another through ScanResultHelper, then stores the scan time (which the two-day reminders
 * read) and opens the result list with the apps at risk. A lookup without an answer ends the scan
 * with the fail message.
 */
public class MD5Activity extends BaseActivity {

    /**
     * Filled once on the UI thread; next indexes into it, and only one lookup is in flight at a
     * time.
     */
    private final List<MD5Entity> entities = new ArrayList<>();
    private final ArrayList<MD5Entity> atRisk = new ArrayList<>();
    /**
     * Index of the entity whose lookup is pending; it equals entities.size() when all lookups are
     * done.
     */
    private int next;
    protected TextView mTvState;

    /**
     * Created on the UI thread, so messages from the lookup threads are handled there.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A closed screen ignores answers that arrive late.
            if (isFinishing()) {
                return;
            }
            // A failed lookup stops the whole scan: next is not advanced and no scan time is
            // saved.
            if (msg.what == 100) {
                findViewById(R.id.pb_scan).setVisibility(View.GONE);
                mTvState.setText(R.string.scan_it_fail);
                return;
            }
            // Message 200 means the entity at next now holds a non-null response, so getPositives
            // can be read.
            MD5Entity entity = entities.get(next++);
            if (entity.getResponse().getPositives() > 0) {
                atRisk.add(entity);
            }
            scanNext();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mTvState = (TextView) findViewById(R.id.tv_scan_state);
        Intent intent = getIntent();
        if (intent.getIntExtra("dispaly_notication", 0) == 11) {
            EventTracker.trackEvent("两天没有杀毒的通知", "点击");
        }
        if (intent.getIntExtra("long_dispaly_notication_md", 0) == 11) {
            EventTracker.trackEvent("常驻通知栏", "点击杀毒");
        }
        if (intent.getBooleanExtra("from_dialog", false)) {
            EventTracker.trackEvent("长时间没杀毒弹窗", "开始扫描");
        }
        new Thread() {
            @Override
            public void run() {
                final List<MD5Entity> found = collectEntities();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        entities.addAll(found);
                        scanNext();
                    }
                });
            }
        }.start();
    }

    protected int getLayoutId() {
        return R.layout.activity_md5;
    }

    /**
     * Runs on a worker thread: the things to look up, each with its MD5.
     */
    protected List<MD5Entity> collectEntities() {
        List<MD5Entity> list = new ArrayList<>();
        for (ApplicationInfo info : getPackageManager().getInstalledApplications(0)) {
            // An APK that cannot be read gives a null MD5, and that app is left out of the scan.
            String md5 = Md5Calculator.getFileMd5(new File(info.sourceDir));
            if (md5 != null) {
                MD5Entity entity = new MD5Entity();
                entity.setApplicationInfo(info);
                entity.setMD5(md5);
                list.add(entity);
            }
        }
        return list;
    }

    private void scanNext() {
        // Example with 3 entities: lookups run for next 0, 1 and 2, with the text showing 1 of 3
        // through 3 of 3. At next 3 the time is saved and onScanFinished runs. With no entities,
        // the scan finishes at once.
        if (next < entities.size()) {
            mTvState.setText(getString(R.string.scanning, next + 1, entities.size()));
            ScanResultHelper.requestScan(this, handler, entities.get(next));
        } else {
            CleanTimePrefs.saveLastCleanTimeLong(this, System.currentTimeMillis());
            onScanFinished(atRisk);
        }
    }

    protected void onScanFinished(ArrayList<MD5Entity> atRisk) {
        startActivity(new Intent(this, Main_Scan_Result.class).putParcelableArrayListExtra("MD5Entities", atRisk));
        finish();
    }
}
