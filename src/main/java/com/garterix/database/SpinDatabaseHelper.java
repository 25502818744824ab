/*
 * Stores spin records in a single SQLite table. The table is created on first open and is dropped
 * and recreated when the schema version changes. Each insert call adds one row, and getAllSpins
 * returns a cursor over every row.
 */
package com.garterix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SpinDatabaseHelper extends SQLiteOpenHelper {
    public SpinDatabaseHelper(Context context) {
        // Raising this version number triggers onUpgrade, which discards every stored spin.
        super(context, "DB_spin", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tbl_spin(id INTEGER PRIMARY KEY AUTOINCREMENT,type_dis TEXT, coin TEXT, date TEXT, time TEXT, other TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is dropped first because the CREATE statement in onCreate has no IF NOT
        // EXISTS.
        db.execSQL("Drop table tbl_spin");
        onCreate(db);
    }

    public Cursor getAllSpins() {
        // The caller must close the returned cursor; with no ORDER BY, row order is unspecified.
        return getReadableDatabase().rawQuery("SELECT * FROM tbl_spin", null);
    }

    public void insertSpin(String type_dis, String coin, String date, String time, String other) {
        SQLiteDatabase readableDatabase = getReadableDatabase();

        ContentValues contentValues = new ContentValues();
        // Every column is TEXT, so a null argument is stored as SQL NULL.
        contentValues.put("type_dis", type_dis);
        contentValues.put("coin", coin);
        contentValues.put("date", date);
        contentValues.put("time", time);
        contentValues.put("other", other);

        readableDatabase.insert("tbl_spin", null, contentValues);
        // After this close, the next database call reopens the connection.
        readableDatabase.close();
    }
}
