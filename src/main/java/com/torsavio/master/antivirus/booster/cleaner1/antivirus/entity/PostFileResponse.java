package com.torsavio.master.antivirus.booster.cleaner1.antivirus.entity;

/**
 * The scan service's answer to a file posted for scanning, as ResponseParser reads it with Gson:
 * the queued scan and the file it is about.
 */
public class PostFileResponse {
    int response_code;
    String scan_id;
    String resource;
    String verbose_msg;
}
