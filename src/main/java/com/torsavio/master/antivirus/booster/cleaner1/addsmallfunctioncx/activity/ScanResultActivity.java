/*
 * Shows the screen reached after a scan finishes: a result message, a banner ad and routes onward
 * to a full scan or a single-file scan. The int extra clean_scan decides the variant; 21 switches
 * the title and texts to the clean flow and makes Back and the Up arrow open MainActivity before
 * closing, while any other value, including the default 1 when the extra is absent, keeps the
 * app-name title. Views are bound through ButterKnife, so their fields are usable only after
 * onCreate's bind call. A picked file travels from the options menu through the system picker and
 * onActivityResult to MnualActivity as a path.
 */
package com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bestgo.adsplugin.ads.AdManager;
import com.torsavio.master.antivirus.booster.cleaner1.MainActivity;
import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.a.AdHelper;
import com.torsavio.master.antivirus.booster.cleaner1.activity.NewFullScanActivity;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.activity.MnualActivity;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.parser.UriPathUtil;
import com.torsavio.master.antivirus.booster.cleaner1.base.UnLockActivity;
import com.torsavio.master.antivirus.booster.cleaner1.common.AntiVirusApplication;

import java.io.File;

/*
 * 扫描完成：
 * 1. 展示广告
 * 2. 提示用户可以使用完全扫描
 */

public class ScanResultActivity extends UnLockActivity {

    /**
     * Filled by ScanResultActivity$$ViewBinder during ButterKnife.bind, so these fields are null
     * until onCreate reaches that call.
     */
    @Bind(R.id.contentLayout)
    View mContent;
    @Bind(R.id.scan_finish_layout)
    View mScanFinishLayout;
    @Bind(R.id.adView)
    FrameLayout mAdLayout;
    @Bind(R.id.bt_full_scan)
    Button mFullScan;
    @Bind(R.id.tv_scan_small)
    TextView mTv_scan_small;
    @Bind(R.id.tv_scan_big)
    TextView mTv_scan_big;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        // Must follow setContentView, because the binder looks the views up in the inflated layout
        // and fails on a missing id.
        ButterKnife.bind(this);

        // Selects index 0 on the shared AdManager before requestAds runs further down.
        AdManager.getInstance(AntiVirusApplication.instance).setAdIndex(0);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Read once here; onOptionsItemSelected and onKeyDown read the same extra again from the
        // same intent.
        int clean_scan = getIntent().getIntExtra("clean_scan", 1);
        if (clean_scan == 21) {
            toolbar.setTitle(R.string.scan_clean);
            mTv_scan_big.setText(R.string.scan_secure_cl);
            mTv_scan_small.setText(R.string.scan_secure_desc_cl);
        }else{
            toolbar.setTitle(R.string.app_name);
        }
        // The title is set before the toolbar becomes the action bar, and the Up arrow enabled
        // below is what onOptionsItemSelected receives as android.R.id.home.
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);

        }

        AdManager.getInstance(getApplicationContext()).requestAds();

        mFullScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转至文件扫描界面
                Intent intent = new Intent(ScanResultActivity.this, NewFullScanActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // AdHelper.showBannerWithTag is called again on each resume, not only after the first
        // creation.
        super.onResume();
        // 展示广告
        AdHelper.showBannerWithTag(mAdLayout, "扫描结束", 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.scan_result_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                int clean_scan=getIntent().getIntExtra("clean_scan",1);
                if (clean_scan==21){
                    startActivity(new Intent(ScanResultActivity.this, MainActivity.class));
                    finish();
                }
                finish();
                break;
            case R.id.full_scan: // 跳转至文件扫描界面
                Intent intent = new Intent(this, NewFullScanActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.file_scan: // the chosen file comes back in onActivityResult
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), 1000);
                break;
        }
        // Returns false for every item, including the ones handled above.
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker started with request code 1000 is handled, and a cancelled pick (not
        // RESULT_OK) does nothing.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                String fpath = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { /*4.4之后使用*/
                    fpath = UriPathUtil.getPathFromUri(this, uri);
                } else { /*4.4之前使用*/
                    fpath = uri.getPath();
                }
                // A null path, or one naming no existing file, ends here without any feedback to
                // the user.
                if (fpath != null) {
                    File tempFile = new File(fpath);
                    if (tempFile != null && tempFile.exists()) {
                        openFileScan(fpath);
                    }
                }
            }
        }
    }

    /**
     * Sends the file path to MnualActivity under the "path" key.
     */
    private void openFileScan(String path) {
        Intent intent = new Intent(this, MnualActivity.class);
        intent.putExtra("path", path);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen. Clean-flow entries (21) open MainActivity first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int clean_scan = getIntent().getIntExtra("clean_scan", 1);
            if (clean_scan == 21) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
            finish();
        }
        // The key event still goes on to the default handling after finish has been called.
        return super.onKeyDown(keyCode, event);
    }
}
