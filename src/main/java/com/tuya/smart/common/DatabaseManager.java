/*
 * A singleton around the app's SQLiteOpenHelper, from which every store takes its database handle.
 * getInstance returns null until init has run, and a later init replaces the instance. The helpers
 * update or probe rows by the address and name columns that the per-mesh tables share.
 */
package com.tuya.smart.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database manager: holds the app's SQLiteOpenHelper and hands the stores its database.
 */
public class DatabaseManager {
    private static DatabaseManager instance;
    private final SQLiteOpenHelper helper;

    private DatabaseManager(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public static synchronized void init(SQLiteOpenHelper helper) {
        instance = new DatabaseManager(helper);
    }

    public static synchronized DatabaseManager getInstance() {
        return instance;
    }

    /** The database, opened again after close(). */
    public SQLiteDatabase getDatabase() {
        // Returns the helper's open database and reopens it after close(), so callers fetch it
        // here each time instead of keeping their own reference.
        return helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    /** Sets one column of the row with this address; -1 on failure. */
    public int updateColumn(String table, String column, String value, String address) {
        ContentValues row = new ContentValues();
        row.put(column, value);
        try {
            // The result is the count of changed rows, so 0 means no row has this address, which
            // is different from the -1 of an SQL error.
            return getDatabase().update(table, row, "address = ?", new String[]{address});
        } catch (SQLException e) {
            return -1;
        }
    }

    /** Whether a row of the table has this name. */
    public boolean hasName(String table, String name) {
        try (Cursor cursor = getDatabase().query(table, new String[]{"name"}, "name = ?", new String[]{name},
                null, null, null)) {
            // Any number of matches gives true, so duplicate names in tables without a unique name
            // column still count as present.
            return cursor.getCount() > 0;
        }
    }
}
