/*
 * Base of the connect client's SQLite stores. A subclass opens its database into the database
 * field in open(); openSafe() runs open() and reports whether a usable handle resulted. Work
 * handed to post() runs in order on one shared background thread.
 */
package com.ixnotec.connect.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;

public abstract class SQLDataSource {

    private static Handler worker;

    protected SQLiteDatabase database;

    protected SQLDataSource(Context context) {
    }

    public abstract void open();

    /**
     * @return true when open() left an open database; failures while opening give false
     */
    protected boolean openSafe() {
        try {
            open();
        } catch (RuntimeException e) {
            return false;
        }
        return database != null && database.isOpen();
    }

    protected void post(Runnable runnable) {
        synchronized (SQLDataSource.class) {
            if (worker == null) {
                HandlerThread thread = new HandlerThread("SQLDataSource");
                thread.start();
                worker = new Handler(thread.getLooper());
            }
        }
        worker.post(runnable);
    }
}
