/*
 * Stand-in for the ad plugin's per-activity hook, which the plugin asks before its automatic ads.
 */
package com.bestgo.adsplugin.ads.activity;

public interface a_2 {
    boolean a();
}
