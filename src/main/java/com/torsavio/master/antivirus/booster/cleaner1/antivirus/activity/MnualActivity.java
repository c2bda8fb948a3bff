/*
 * Scans a single file. A worker thread hashes the file at the path given in the "path" extra, and
 * the lookup is then requested from the UI thread. The handler shows the outcome and reveals
 * Delete only for a file the engines flag.
 */
package com.torsavio.master.antivirus.booster.cleaner1.antivirus.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.Md5Calculator;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.ScanResultHelper;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.entity.MD5Entity;
import com.torsavio.master.antivirus.booster.cleaner1.common.BaseActivity;

import java.io.File;

/**
 * The manual scan of one file (extra "path"): its MD5 is looked up like an app's; when engines
 * detect it, Delete removes the file.
 */
public class MnualActivity extends BaseActivity {

    /**
     * Shared by the hashing thread, the lookup thread and the handler, and each of them writes it
     * before the next step starts.
     */
    private final MD5Entity entity = new MD5Entity();

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            findViewById(R.id.pb_scan).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_scan_state))
                    .setText(MD5ResultActivity.describe(MnualActivity.this, entity.getResponse()));
            // describe covers a null response with the fail message. Message 100 carries no
            // response, so the response is read only after checking for 200.
            if (msg.what == 200 && entity.getResponse().getPositives() > 0) {
                findViewById(R.id.bt_delete).setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mnual);
        // The "path" extra must be present, since File rejects a null path.
        final File file = new File(getIntent().getStringExtra("path"));
        ((TextView) findViewById(R.id.tv_file_name)).setText(file.getPath());
        entity.setApkFile(file.getPath());
        findViewById(R.id.bt_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen closes whether or not delete succeeds.
                file.delete();
                finish();
            }
        });
        new Thread() {
            @Override
            public void run() {
                entity.setMD5(Md5Calculator.getFileMd5(file));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ScanResultHelper.requestScan(MnualActivity.this, handler, entity);
                    }
                });
            }
        }.start();
    }
}
