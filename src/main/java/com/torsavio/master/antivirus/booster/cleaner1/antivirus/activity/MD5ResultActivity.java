package com.torsavio.master.antivirus.booster.cleaner1.antivirus.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.entity.MD5Entity;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.entity.VirusResponse;
import com.torsavio.master.antivirus.booster.cleaner1.common.BaseActivity;

/**
 * One app's scan result (extra "entity"): its icon and name and what the engines found, or the
 * fail message when the lookup had no answer. Uninstall asks the system to remove the app and
 * closes this screen on return, so the screen that opened it sees whether the app is gone.
 */
public class MD5ResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_md5_result);
        MD5Entity entity = getIntent().getParcelableExtra("entity");
        final ApplicationInfo info = entity.getApplicationInfo();
        PackageManager pm = getPackageManager();
        ((ImageView) findViewById(R.id.iv_app_icon)).setImageDrawable(info.loadIcon(pm));
        ((TextView) findViewById(R.id.tv_app_name)).setText(info.loadLabel(pm));
        ((TextView) findViewById(R.id.tv_scan_state)).setText(describe(this, entity.getResponse()));
        findViewById(R.id.bt_uninstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + info.packageName)), 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    /**
     * @return what a lookup's answer says: the fail message, no threat, or the detecting engines
     */
    static String describe(Context context, VirusResponse response) {
        if (response == null) {
            return context.getString(R.string.scan_it_fail);
        }
        if (response.getPositives() == 0) {
            return context.getString(R.string.no_threat);
        }
        return context.getString(R.string.detected_by, response.getPositives(), response.getTotal(),
                response.getDetectionNames());
    }
}
