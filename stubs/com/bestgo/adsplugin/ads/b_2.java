/*
 * Stand-in for the ad plugin's configuration: m.m is how long, in ms, the splash may wait for a
 * full-screen ad.
 */
package com.bestgo.adsplugin.ads;

public class b_2 {
    public Splash m = new Splash();

    public static class Splash {
        public long m = 3000;
    }
}
