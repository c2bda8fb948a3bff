/*
 * Keeps one process-wide VirusInfoStore, built and opened on the first getInstance call; later
 * calls return that same instance and ignore their context.
 */
package com.torsavio.master.antivirus.booster.cleaner1.antivirus.db;

import android.content.Context;

/**
 * 病毒信息管理
 */

public class VirusInfoManager {

	private static VirusInfoManager instance = null;
	
	private VirusInfoStore store;
	
	public VirusInfoStore getStore(){
		return store;
	}
	
	public static VirusInfoManager getInstance(Context context) {
		if(instance == null) {
			instance = new VirusInfoManager(context);
		}
		return instance;
	}
	
	private VirusInfoManager(Context context) {
		if(store == null) {
			store = new VirusInfoStore(context);
		}
		// Opening here hands getStore callers an already open database unless getWritableDatabase
		// threw.
		store.open(context);
	}
}
