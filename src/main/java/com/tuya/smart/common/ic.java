package com.tuya.smart.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database manager: holds the app's SQLiteOpenHelper and hands the stores its database.
 */
public class ic {
    private static ic instance;
    private final SQLiteOpenHelper helper;

    private ic(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public static synchronized void a(SQLiteOpenHelper helper) {
        instance = new ic(helper);
    }

    public static synchronized ic a() {
        return instance;
    }

    /** The database, opened again after c(). */
    public SQLiteDatabase b() {
        return helper.getWritableDatabase();
    }

    public void c() {
        helper.close();
    }

    /** Sets one column of the row with this address; -1 on failure. */
    public int a(String table, String column, String value, String address) {
        ContentValues row = new ContentValues();
        row.put(column, value);
        try {
            return b().update(table, row, "address = ?", new String[]{address});
        } catch (SQLException e) {
            return -1;
        }
    }

    /** Whether a row of the table has this name. */
    public boolean b(String table, String name) {
        try (Cursor cursor = b().query(table, new String[]{"name"}, "name = ?", new String[]{name},
                null, null, null)) {
            return cursor.getCount() > 0;
        }
    }
}
