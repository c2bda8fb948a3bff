package com.torsavio.master.antivirus.booster.cleaner1.theme;

import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torsavio.master.antivirus.booster.cleaner1.util.ConfigPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Fetches the theme list once; the preference flag stops any further downloads after a successful
 * write.
 */
public class ThemeDownloader {
    /** The setting (ConfigPrefs) with the theme server's base URL, e.g. http://127.0.0.1:8766. */
    public static final String SERVER_URL_KEY = "theme_server_url";

    /** @return the theme list's URL on the set theme server, or null while none is set */
    public static String getThemeListUrl() {
        String server = ConfigPrefs.getString(SERVER_URL_KEY, "");
        return server.isEmpty() ? null : server + "/theme_lock/theme_list.json";
    }

    public static void downloadThemeList() {
        // The flag is set only after the file is written, so a failed or interrupted attempt is
        // made again on the next call.
        if (!ConfigPrefs.getBoolean("json_down_ok",false) && getThemeListUrl() != null) {


            OkHttpClient httpclient = new OkHttpClient();
            Request listRequest = new Request.Builder()
                    .url(getThemeListUrl())
                    .build();
            httpclient.newCall(listRequest).enqueue(new Callback() {

                @Override
                public void onFailure(Request request, IOException e) {
                    // failures are ignored; the download is retried on the next call
                }

                private FileOutputStream outputStream;

                @Override
                public void onResponse(Response response) throws IOException {
                    // An error status is a failure too: nothing is written and the flag stays unset.
                    if (!response.isSuccessful()) {
                        return;
                    }
                    String json = response.body().string();
                    Log.e("OkHttpUtils1", "json:" + json);
                    File file = LocalThemeFile.getLocalThemeFile();
                    // Opening the stream creates the file, so the exists check below is always
                    // true here.
                    outputStream = new FileOutputStream(file);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    try {
                        outputStream.write(json.getBytes());
                        outputStream.flush();
                    } finally {
                        outputStream.close();
                    }
                    // Marks success only after the body has been written and the stream closed.
                    ConfigPrefs.putBoolean("json_down_ok",true);
                }
            });
        }
    }
}
