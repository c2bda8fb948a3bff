/*
 * Holds mutable global settings read elsewhere: the ad switch, refresh interval, tracking source
 * tag and stats flag.
 */
package com.torsavio.master.antivirus.booster.cleaner1;

public class AppConfig {
    public static boolean adsEnabled = true;
    public static int refreshInterval = 60* 10;
    public static String trackingSource = "antivirus4";
    public static boolean statsEnabled = true;
}
