/*
 * Reads and writes cached response texts keyed by MD5 in the table from VirusDbHelper. open must
 * run before findByMd5, which uses the database field directly, while saveResponse opens the
 * database itself if needed. Stored text is turned into a VirusResponse through ResponseParser on
 * read, and both lookups and writes catch exceptions instead of passing them on.
 */
package com.torsavio.master.antivirus.booster.cleaner1.antivirus.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.torsavio.master.antivirus.booster.cleaner1.antivirus.entity.VirusResponse;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.parser.ResponseParser;

public class VirusInfoStore {

	private SQLiteDatabase database = null;
	private VirusDbHelper helper;
	private String[] columns = {
			"_id",
			"md5",
			"response_text",
	};

	public VirusInfoStore(Context context) {
		if(helper == null) {
			helper = new VirusDbHelper(context);
		} else {
			helper.close();
			helper = new VirusDbHelper(context);
		}
	}

	public synchronized void open(Context context) {
		// Only the first successful call opens; later calls reuse the same connection.
		if (database == null) {
			try {
				database = helper.getWritableDatabase();
			} catch (SQLException e) {
				e.printStackTrace();
				if (database != null) {
					database.close();
					helper.close();
					database = null;
				}
			}
		}
	}

	/**
	 * Ends the transaction without throwing an exception
	 * 
	 * @param db
	 *            the database to end a transaction
	 */
	private synchronized void endTransactionSafely(SQLiteDatabase db) {
		if (db == null)
			return;

		// Catching here keeps a failing endTransaction from escaping the finally block in
		// saveResponse.
		try {
			db.endTransaction();
		} catch (Exception e) {
			e.getLocalizedMessage();
		}
	}

	public VirusResponse findByMd5(String md5) {
		VirusResponse responseItem = null;
		try {
			String selection = "md5" + " = ?";
			String[] selectionArgs = new String[] { md5 };

			// Any failure, including a null database when open never ran or failed, is caught
			// below and yields null.
			Cursor cursor = database.query("table_appinfo", columns, selection,selectionArgs, null, null, null);
			try {
				cursor.moveToFirst();

				// moveToFirst on an empty result leaves the cursor after the last row, meaning
				// nothing is cached for this md5.
				if (cursor.isAfterLast()) {
					return null;
				}
				responseItem = readResponse(cursor);
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
		}
		return responseItem;
	}
	
	private static VirusResponse readResponse(Cursor cursor) {
		String responseText = cursor.getString(cursor.getColumnIndex("response_text"));
		return ResponseParser.parseVirusResponse(responseText);
	}

	public void saveResponse(String md5, String responseText) {
		try {
			// Try to write the response into the database
			if (database == null) {
				database = helper.getWritableDatabase();
			}

			database.beginTransaction();
			// REPLACE removes an existing row with the same md5 and inserts a new one, so each
			// hash keeps only its latest text.
			SQLiteStatement insertStmt = database.compileStatement("REPLACE INTO "
					+ "table_appinfo" + " ("
					+ "md5" + ", "
					+ "response_text"
					+ ")VALUES (?, ?);");
			insertStmt.bindString(1, md5);
			insertStmt.bindString(2, responseText);
			insertStmt.execute();
			insertStmt.clearBindings();
			insertStmt.close();
			// Without this mark, endTransaction in the finally block rolls the write back, so an
			// exception above saves nothing.
			database.setTransactionSuccessful();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransactionSafely(database);
		}
	}
}
