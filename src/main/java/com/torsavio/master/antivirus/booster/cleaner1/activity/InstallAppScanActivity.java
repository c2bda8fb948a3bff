/*
 * Shows a popup-style screen for a package named in the launching intent, hashes that app's
 * installed file and passes the result to ScanResultHelper.requestScan together with the handler.
 * onCreate reads the package from the intent data and fills in the icon and name. It hashes on a
 * worker thread, then hands off back on the UI thread. The handler turns result codes into the
 * visible state and schedules a self-close, and the buttons finish the screen, some after opening
 * the result, main or uninstall screens.
 */
package com.torsavio.master.antivirus.booster.cleaner1.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsavio.master.antivirus.booster.cleaner1.MainActivity;
import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.Md5Calculator;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.ScanResultHelper;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.activity.MD5ResultActivity;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.entity.MD5Entity;
import com.torsavio.master.antivirus.booster.cleaner1.base.UnLockActivity;
import com.torsavio.master.antivirus.booster.cleaner1.util.EventTracker;

import java.io.File;

public class InstallAppScanActivity extends UnLockActivity implements View.OnClickListener {

    @Bind(R.id.app_icon)
    ImageView mAppIcon;
    @Bind(R.id.app_name)
    TextView mAppName;
    @Bind(R.id.progress)
    ProgressBar mProgress;
    @Bind(R.id.ok_btn)
    Button mOkBtn;
    @Bind(R.id.btn_layout)
    LinearLayout mBtnLayout;
    @Bind(R.id.result_text)
    TextView mResultText;
    @Bind(R.id.rootContainer)
    RelativeLayout rootContainer;

    /**
     * Package name taken from the intent data; it is also used to build the uninstall URI.
     */
    String packageName;
    ApplicationInfo appInfo;
    /**
     * Written on the worker thread before the runOnUiThread hand-off, then read by the handler and
     * the ok button; it stays null if no scan started.
     */
    MD5Entity scanResult;
    /**
     * Created on the main thread with no looper argument, so its messages run on the UI thread,
     * where views may be changed.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message, the close code included, first hides the progress bar and shows the
            // result text.
            mProgress.setVisibility(View.GONE);
            mResultText.setVisibility(View.VISIBLE);
            switch (msg.what){
                case 100: // 扫描失败
                    mOkBtn.setVisibility(View.VISIBLE);
                    mResultText.setText(R.string.scan_it_fail);
                    // Closes the screen 5000 ms after a failure unless the user leaves sooner.
                    handler.sendEmptyMessageDelayed(10000, 5000);
                    break;
                case 200: // 扫描完成

                    // If the entity or its response is missing, no button is shown and the text is
                    // left unset, but the close is still scheduled.
                    if (scanResult != null && scanResult.getResponse() != null){
                        // Any count above zero shows mBtnLayout; a count of zero shows only the ok
                        // button.
                        if (scanResult.getResponse().getPositives() > 0){
                            mBtnLayout.setVisibility(View.VISIBLE);
                            mResultText.setText(R.string.app_scan_safe_security);
                        } else {
                            mOkBtn.setVisibility(View.VISIBLE);
                            mResultText.setText(R.string.app_scan_safe_message);
                        }
                    }
                    handler.sendEmptyMessageDelayed(10000, 5000);
                    break;

                case 10000 : // 自动关闭页面
                    // This check prevents a second finish when a button has already closed the
                    // screen before the delayed message arrives.
                    if (!isFinishing()){
                        finish();
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_app_scan_layout);
        ButterKnife.bind(this);
        EventTracker.getInstance(this).sendEvent("安装新应用检测页面", "进入");
        // Grows the root from nothing to full size around its centre over one second.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f
                , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        rootContainer.startAnimation(scaleAnimation);


        mOkBtn.setOnClickListener(this);

        // Starts with only the progress bar showing; the handler reveals the result views later.
        mProgress.setVisibility(View.VISIBLE);
        mOkBtn.setVisibility(View.GONE);
        mBtnLayout.setVisibility(View.GONE);
        mResultText.setVisibility(View.GONE);
        findViewById(R.id.ignore_btn).setOnClickListener(this);
        findViewById(R.id.uninstall_btn).setOnClickListener(this);
        if ( getIntent() != null && getIntent().getData() != null){
            // Strips the scheme, so the data string "package:com.example.app" becomes
            // "com.example.app".
            packageName = getIntent().getDataString().replace("package:", "");
            if (packageName != null && packageName.length() > 0){
                PackageManager manager = getPackageManager();
                mProgress.setVisibility(View.VISIBLE);
                // A package that cannot be found, for example one already removed, ends in
                // finish() in the catch below.
                try {
                    // 获取图标
                    appInfo = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    mAppIcon.setImageDrawable(manager.getApplicationIcon(packageName));

                    mAppName.setText(manager.getApplicationLabel(appInfo));
                    // The file at appInfo.sourceDir is hashed on a new thread so the UI stays
                    // responsive; the request itself is issued back on the UI thread.
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            scanResult = new MD5Entity();
                            scanResult.setApplicationInfo(appInfo);
                            String md5 = Md5Calculator.getFileMd5(new File(appInfo.sourceDir));
                            scanResult.setMD5(md5);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ScanResultHelper.requestScan(InstallAppScanActivity.this, handler, scanResult);
                                }
                            });
                        }
                    }.start();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    finish();
                }

            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onClick( View v) {
        switch (v.getId()){
            case R.id.ok_btn :
                // finish() only marks the activity as finishing, so the event and the starts below
                // still run.
                finish();
                EventTracker.getInstance(this).sendEvent("安装新应用检测页面", "点击ok");
                // MainActivity is started before MD5ResultActivity, so the result screen opens on
                // top of it; scanResult travels as the "entity" extra.
                startActivity(new Intent(this, MainActivity.class));
                Intent intent = new Intent(this, MD5ResultActivity.class);
                intent.putExtra("entity", scanResult);
                startActivity(intent);
                break;

            case R.id.uninstall_btn:
                EventTracker.getInstance(this).sendEvent("安装新应用检测页面", "点击uninstall");
                // ACTION_DELETE with a package: URI asks the system to confirm removing the
                // scanned app, and this screen closes straight after.
                Uri packageUri = Uri.parse("package:" + packageName);
                Intent uninstallIntent =
                        new Intent(Intent.ACTION_DELETE, packageUri);
                startActivity(uninstallIntent);
                finish();
                break;

            case R.id.ignore_btn :
                finish();
                EventTracker.getInstance(this).sendEvent("安装新应用检测页面", "点击ignore");
                break;
        }
    }
}
