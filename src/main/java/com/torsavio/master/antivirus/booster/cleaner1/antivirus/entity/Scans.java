package com.torsavio.master.antivirus.booster.cleaner1.antivirus.entity;

import java.io.Serializable;

/**
 * One engine's verdict in a VirusResponse: whether it detects the file, and under which name.
 */
public class Scans implements Serializable {
    boolean detected;
    String result;

    @Override
    public String toString() {
        return "detected=" + detected + ", result=" + result;
    }
}
