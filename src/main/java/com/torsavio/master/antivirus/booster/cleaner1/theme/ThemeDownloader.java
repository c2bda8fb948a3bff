package com.torsavio.master.antivirus.booster.cleaner1.theme;

import android.util.Log;

import com.c.a.f;
import com.c.a.v;
import com.c.a.x;
import com.c.a.z;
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


            v httpclient = new v();
            x request5 = new x.a_2()
                    .a("https://themes.example/theme_lock/theme_list.json")
                    .b();
            httpclient.a(request5).a(new f() {

                @Override
                public void onFailure(x request, IOException e) {
                    // failures are ignored; the download is retried on the next call
                }

                private FileOutputStream outputStream;

                @Override
                public void onResponse(z response) throws IOException {
                    String str = response.f().f();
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
