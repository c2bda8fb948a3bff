/*
 * Tests a package name against a fixed set of package names.
 */
package com.torsavio.master.antivirus.booster.cleaner1.a;

public class PackageFilter {


    public static boolean isKnownAppPackage(String packages){
        // Each literal is searched for the argument, so the result is true when the argument
        // appears inside any listed name: "com.tools" matches through "com.tools.dbattery", while
        // "com.tools.dbattery.pro" matches nothing.
        return "com.best.applock".contains(packages) ||
            "com.tools.dbattery".contains(packages) ||
            "com.lisha.applock".contains(packages) ||
               "com.security.antivirus.protection.power.remover".contains(packages) ||
            "com.antivirus.battery.saver".contains(packages) ||
            "com.antivirus.boost.clean".contains(packages) ||
            "com.magic.musicplayer".contains(packages) ||
            "com.imobi.callblockercom.imobi.callblocker".contains(packages) ||
            "com.tools.dclean".contains(packages) ;

    }
}
