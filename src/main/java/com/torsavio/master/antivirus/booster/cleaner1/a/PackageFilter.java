/*
 * Tests a package name against a fixed set of package names.
 */
package com.torsavio.master.antivirus.booster.cleaner1.a;

public class PackageFilter {


    public static boolean isKnownAppPackage(String packages){
        // True only for a name equal to one of the listed names: "com.tools" and
        // "com.tools.dbattery.pro" match nothing.
        return "com.best.applock".equals(packages) ||
            "com.tools.dbattery".equals(packages) ||
            "com.lisha.applock".equals(packages) ||
               "com.security.antivirus.protection.power.remover".equals(packages) ||
            "com.antivirus.battery.saver".equals(packages) ||
            "com.antivirus.boost.clean".equals(packages) ||
            "com.magic.musicplayer".equals(packages) ||
            "com.imobi.callblocker".equals(packages) ||
            "com.tools.dclean".equals(packages) ;

    }
}
