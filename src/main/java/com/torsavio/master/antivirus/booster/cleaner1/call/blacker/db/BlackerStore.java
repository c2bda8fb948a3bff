package com.torsavio.master.antivirus.booster.cleaner1.call.blacker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

/**
 * The blocked numbers: name, number, date added (ms) and the count of calls from it that were
 * ended.
 */
public class BlackerStore extends SQLiteOpenHelper {

    public BlackerStore(Context context) {
        super(context, "blacker.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE blocked (number TEXT PRIMARY KEY, name TEXT, date INTEGER, attempts INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** A number already blocked keeps its entry. */
    public void add(String name, String number) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("name", name);
        values.put("date", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict("blocked", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void remove(String number) {
        getWritableDatabase().delete("blocked", "number = ?", new String[]{number});
    }

    /** Counts a call from the number if it is blocked; true if it is. */
    public boolean countBlockedCall(String number) {
        SQLiteStatement statement = getWritableDatabase().compileStatement(
                "UPDATE blocked SET attempts = attempts + 1 WHERE number = ?");
        statement.bindString(1, number);
        return statement.executeUpdateDelete() > 0;
    }

    /** Columns name, number, date, attempts; the newest first. */
    public Cursor list() {
        return getReadableDatabase().query("blocked", new String[]{"name", "number", "date", "attempts"},
                null, null, null, null, "date DESC");
    }
}
