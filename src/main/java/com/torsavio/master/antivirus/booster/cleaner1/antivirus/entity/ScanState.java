/*
 * Scan progress states, parceled by ordinal in MD5Entity, so order matters.
 */
package com.torsavio.master.antivirus.booster.cleaner1.antivirus.entity;

public enum  ScanState {
    SCAN_READY,SCAN_ING,SCAN_FAIL,SCAN_SUCCESS
}
