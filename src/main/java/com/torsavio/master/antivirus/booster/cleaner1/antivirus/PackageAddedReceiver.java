package com.torsavio.master.antivirus.booster.cleaner1.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torsavio.master.antivirus.booster.cleaner1.activity.InstallAppScanActivity;

/**
 * On each installed app (the package-added broadcast, data "package:<name>") opens the scan popup
 * InstallAppScanActivity for it.
 */
public class PackageAddedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startActivity(new Intent(context, InstallAppScanActivity.class)
                .setData(intent.getData()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
