package com.torsavio.master.antivirus.booster.cleaner1.antivirus;

import android.app.Activity;
import android.os.Handler;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.db.VirusInfoManager;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.db.VirusInfoStore;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.entity.MD5Entity;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.entity.ScanState;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.entity.VirusResponse;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.parser.ResponseParser;
import com.torsavio.master.antivirus.booster.cleaner1.util.ConfigPrefs;

/**
 * Looks up one entity's MD5 off the UI thread: the cached answer first, else the scan service
 * whose base URL the setting "scan_server_url" holds (ConfigPrefs). A report that names engines is
 * cached; an MD5 the service has not seen is asked again next time. The handler gets 200 once the
 * entity holds its answer, 100 when no answer could be had.
 */
public class ScanResultHelper {

    public static final String SERVER_URL_KEY = "scan_server_url";

    public static void requestScan(Activity activity, final Handler handler, final MD5Entity entity) {
        final VirusInfoStore store = VirusInfoManager.getInstance(activity.getApplicationContext()).getStore();
        new Thread() {
            @Override
            public void run() {
                String md5 = entity.getMD5();
                VirusResponse response = store.findByMd5(md5);
                if (response == null) {
                    try {
                        Request request = new Request.Builder()
                                .url(ConfigPrefs.getString(SERVER_URL_KEY, "") + "/file/report?resource=" + md5)
                                .build();
                        Response answer = new OkHttpClient().newCall(request).execute();
                        String json = answer.body().string();
                        if (answer.isSuccessful()) {
                            response = ResponseParser.parseVirusResponse(json);
                        }
                        if (response != null && response.getScans() != null) {
                            store.saveResponse(md5, json);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                entity.setResponse(response);
                entity.setScanState(response == null ? ScanState.SCAN_FAIL : ScanState.SCAN_SUCCESS);
                handler.sendEmptyMessage(response == null ? 100 : 200);
            }
        }.start();
    }
}
