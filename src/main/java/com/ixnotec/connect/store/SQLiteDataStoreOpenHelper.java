/*
 * Builds the storage table, with a UNIQUE string column bb holding hashed keys and a string column
 * cc holding encrypted values, when SQLiteDataStore first opens a new database file.
 */
package com.ixnotec.connect.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class SQLiteDataStoreOpenHelper extends SQLiteOpenHelper {

    public SQLiteDataStoreOpenHelper(Context context, String dbPath, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, dbPath, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        SQLiteDataStore.log.v("onCreate");
        StringBuilder query = new StringBuilder();
        // The table and column literals must stay equal to SQLiteDataStore's TABLE_NAME,
        // KEY_COLUMN and VALUE_COLUMN.
        query.append("CREATE table ")
             .append("aa")
             .append(" (")
             .append("bb")
             .append(" STRING UNIQUE, ")
             .append("cc")
             .append(" STRING); ");
        database.execSQL(query.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
