/*
 * Returns the File for local_theme.json in the directory formed by appending
 * AppConfig.trackingSource to the app's files directory path. It creates that directory first if
 * it is missing, but the JSON file itself is not created here.
 */
package com.torsavio.master.antivirus.booster.cleaner1.theme;

import com.torsavio.master.antivirus.booster.cleaner1.AppConfig;
import com.torsavio.master.antivirus.booster.cleaner1.common.AntiVirusApplication;

import java.io.File;

public class LocalThemeFile {

    public static File getLocalThemeFile(){
        File file = new File(AntiVirusApplication.appContext.getFilesDir().getAbsolutePath() + AppConfig.trackingSource);
        if(!file.exists()){
            file.mkdirs();
        }
        return new File(AntiVirusApplication.appContext.getFilesDir().getAbsolutePath() + AppConfig.trackingSource + "/local_theme.json");
    }
}
