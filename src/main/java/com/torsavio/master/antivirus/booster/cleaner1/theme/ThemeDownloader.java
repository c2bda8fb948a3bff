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
    public static void downloadThemeList() {
        // The flag is set only after the file is written, so a failed or interrupted attempt is
        // made again on the next call.
        if (!ConfigPrefs.getBoolean("json_down_ok",false)) {


            OkHttpClient httpclient = new OkHttpClient();
            Request request5 = new Request.Builder()
                    .url("https://themes.example/theme_lock/theme_list.json")
                    .build();
            httpclient.newCall(request5).enqueue(new Callback() {

                @Override
                public void onFailure(Request request, IOException e) {
                    // failures are ignored; the download is retried on the next call
                }

                private FileOutputStream outputStream;

                @Override
                public void onResponse(Response response) throws IOException {
                    String str = response.body().string();
                    Log.e("OkHttpUtils1", "json:" + str);
                    File file = LocalThemeFile.getLocalThemeFile();
                    // Opening the stream creates the file, so the exists check below is always
                    // true here.
                    outputStream = new FileOutputStream(file);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    outputStream.write(str.getBytes());
                    outputStream.flush();
                    outputStream.close();
                    // Marks success only after the body has been written and the stream closed.
                    ConfigPrefs.putBoolean2("json_down_ok",true);
                }
            });
        }
    }
}
