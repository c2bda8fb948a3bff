/*
 * Parcelable holder for one app's ApplicationInfo, an MD5 string, the apkFile string, a
 * VirusResponse and a ScanState. The getters and setters only read and write these fields.
 * writeToParcel and the Parcel constructor, reached through CREATOR, copy the fields in one fixed
 * order.
 */
package com.torsavio.master.antivirus.booster.cleaner1.antivirus.entity;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

public class MD5Entity implements Parcelable {
	private ApplicationInfo mApplicationInfo;
	private String MD5;
	private String apkFile = "";
	private VirusResponse mResponse;
// 扫描完后MD5是否有病毒状态
private ScanState mScanState = ScanState.SCAN_READY;

    public MD5Entity(){

    }
	public String getApkFile() {
		return apkFile;
	}
	public void setApkFile(String apkFile) {
		this.apkFile = apkFile;
	}
	public VirusResponse getResponse() {
		return mResponse;
	}
	public void setResponse(VirusResponse response) {
		this.mResponse = response;
	}
	public ScanState getScanState() {
		return mScanState;
	}
	public void setScanState(ScanState scanState) {
		this.mScanState = scanState;
	}
	public ApplicationInfo getApplicationInfo() {
		return mApplicationInfo;
	}
	public void setApplicationInfo(ApplicationInfo info) {
		this.mApplicationInfo = info;
	}
	public String getMD5() {
		return MD5;
	}
	public void setMD5(String mD5) {
		MD5 = mD5;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.mApplicationInfo, flags);
		dest.writeString(this.MD5);
		dest.writeString(this.apkFile);
		dest.writeParcelable(this.mResponse, flags);
		// The enum is written as its ordinal, with -1 for null. For example, SCAN_FAIL is written
		// as 2, so reordering the ScanState constants changes what earlier parcels decode to.
		dest.writeInt(this.mScanState == null ? -1 : this.mScanState.ordinal());
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
	 * the other misaligns every later read.
	 */
	protected MD5Entity(Parcel in) {
		this.mApplicationInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
		this.MD5 = in.readString();
        this.apkFile = in.readString();
		this.mResponse = in.readParcelable(VirusResponse.class.getClassLoader());
		int tmpMScanState = in.readInt();
		// A -1 restores null, not the SCAN_READY default, so an entity rebuilt from a parcel may
		// have no scan state.
		this.mScanState = tmpMScanState == -1 ? null : ScanState.values()[tmpMScanState];
	}

	public static final Parcelable.Creator<MD5Entity> CREATOR = new Parcelable.Creator<MD5Entity>() {
		@Override
		public MD5Entity createFromParcel(Parcel source) {
			return new MD5Entity(source);
		}

		@Override
		public MD5Entity[] newArray(int size) {
			return new MD5Entity[size];
		}
	};
}
