/*
 * Tests a package name against a fixed set of package names.
 */
package com.torsavio.master.antivirus.booster.cleaner1.a;

public class PackageFilter {


    public static boolean isKnownAppPackage(String packageName){
        // True only for a name equal to one of the listed names: "com.tools" and
        // "com.tools.dbattery.pro" match nothing.
        return "com.best.applock".equals(packageName) ||
            "com.tools.dbattery".equals(packageName) ||
            "com.lisha.applock".equals(packageName) ||
               "com.security.antivirus.protection.power.remover".equals(packageName) ||
            "com.antivirus.battery.saver".equals(packageName) ||
            "com.antivirus.boost.clean".equals(packageName) ||
            "com.magic.musicplayer".equals(packageName) ||
            "com.imobi.callblocker".equals(packageName) ||
            "com.tools.dclean".equals(packageName) ;

    }
}
