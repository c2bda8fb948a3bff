package com.torsavio.master.antivirus.booster.cleaner1.antivirus.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * The scan service's report on one MD5, as ResponseParser reads it with Gson: each engine's
 * verdict under its name, and how many of the engines detect the file. A file the service has
 * not seen comes without scans and with no positives.
 */
public class VirusResponse implements Parcelable {
    private HashMap<String, Scans> scans;
    private int positives;
    private int total;

    public HashMap<String, Scans> getScans() {
        return scans;
    }

    public int getPositives() {
        return positives;
    }

    public int getTotal() {
        return total;
    }

    /**
     * @return the names under which the detecting engines report the file, comma-separated
     */
    public String getDetectionNames() {
        StringBuilder names = new StringBuilder();
        if (scans != null) {
            for (Scans scan : scans.values()) {
                if (scan.detected) {
                    names.append(names.length() > 0 ? ", " : "").append(scan.result);
                }
            }
        }
        return names.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(scans);
        dest.writeInt(positives);
        dest.writeInt(total);
    }

    @SuppressWarnings("unchecked")
    protected VirusResponse(Parcel in) {
        scans = (HashMap<String, Scans>) in.readSerializable();
        positives = in.readInt();
        total = in.readInt();
    }

    public static final Creator<VirusResponse> CREATOR = new Creator<VirusResponse>() {
        @Override
        public VirusResponse createFromParcel(Parcel source) {
            return new VirusResponse(source);
        }

        @Override
        public VirusResponse[] newArray(int size) {
            return new VirusResponse[size];
        }
    };
}
