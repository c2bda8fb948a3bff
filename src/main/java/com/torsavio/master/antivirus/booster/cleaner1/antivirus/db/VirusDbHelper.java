/*
 * Creates the local SQLite database that caches one response text per MD5 string, at schema
 * version 1, with a single table built on first open.
 */
package com.torsavio.master.antivirus.booster.cleaner1.antivirus.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VirusDbHelper extends SQLiteOpenHelper {

	public VirusDbHelper(Context context) {
		super(context, "antivirus_info.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The UNIQUE constraint on md5 lets the store's REPLACE INTO overwrite the earlier row for
		// a repeated hash instead of adding a second one.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "table_appinfo"
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "md5"
				+ " CHAR(50) UNIQUE, "
				+ "response_text"+" TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
