/*
 * Stores string, number, boolean and serialized object values in one SQLite table, keyed by an MD5
 * hash of each caller key. Every typed save*() turns its value into a string and goes through
 * saveString(), which encodes then encrypts it and hands it to save(); every typed read*() goes
 * through readString(), which reverses those steps on what read() returns. Each data operation
 * first checks openSafe() from SQLDataSource and returns false or null when it fails. The open
 * database handle lives in the inherited database field, set by open() and released by close().
 */
package com.ixnotec.connect.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Looper;

import com.ixnotec.connect.sqlite.SQLDataSource;
import com.ixnotec.connect.util.Data;
import com.ixnotec.connect.util.EncryptUtils;
import com.ixnotec.connect.util.Logger;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * A key/value store backed by SQLite. Keys are stored as MD5 hashes; values are encoded and then encrypted before
 * they are written.
 */
public class SQLiteDataStore extends SQLDataSource implements PersistentDataStore {

    /**
     * Schema version passed to SQLiteDataStoreOpenHelper; it decides whether the helper calls
     * onCreate or onUpgrade.
     */
    private static final int DB_VERSION = 1;

    /**
     * Package-visible so SQLiteDataStoreOpenHelper can log through the same logger.
     */
    static Logger.Log log = Logger.getLog(Logger.LoggerType.DEVELOPER, SQLiteDataStore.class.getSimpleName());

    /**
     * These three names must match the literals in SQLiteDataStoreOpenHelper.onCreate, which
     * builds the table.
     */
    private static final String TABLE_NAME = "aa";
    private static final String KEY_COLUMN = "bb";
    private static final String VALUE_COLUMN = "cc";
    private final Context context;
    private final String dbPath;

    /**
     * Created on the first open() and reused by later calls, so a closed database is reopened on
     * the same path.
     */
    private volatile SQLiteDataStoreOpenHelper opener;

    /**
     * A map of keys (original) mapped to an obfuscated file key (MD5)
     */
    private final Map obfuscatedFileNames = new HashMap();

    /**
     * Creates the store. The database itself is opened by {@link #open()}.
     *
     * @param context the context to use to create the SQLite instance
     * @param dbPath path to use for the SQLite storage
     */
    public SQLiteDataStore(Context context, String dbPath) {
        super(context);
        this.context = context;
        this.dbPath = dbPath;
    }

    /**
     * Caches each key's hash so it is computed once; synchronized because saves may run on a
     * posted Runnable while other threads read. The cache grows with every distinct key and is
     * never cleared, so the same key always maps to the same row.
     */
    private synchronized String getObfuscatedFileName(String key) {
        String result;
        if (obfuscatedFileNames.containsKey(key)) {
            result = (String) obfuscatedFileNames.get(key);
        } else {
            result = EncryptUtils.md5(key.getBytes(Charset.forName("UTF-8")));
            obfuscatedFileNames.put(key, result);
        }
        return result;
    }

    /**
     * Read the encrypted string from the SQL data store.
     *
     * @param key The item key to read from
     * @return A string of the item. null if item is not found OR unsuccessful
     */
    private String read(String key) {
        // found only becomes true when a row with a value column was seen, so a failed query and a
        // missing key both return null.
        Cursor cursor = null;
        String result = null;
        boolean found = false;

        if (openSafe() == false) {
            log.e("read() Database [SQLiteDataStore] not open; key=", key);
        } else {
            final String obfuscatedKey = getObfuscatedFileName(key);
            try {
                StringBuilder query = new StringBuilder();
                query.append(KEY_COLUMN)
                     .append(" = ?");
                // Binds the hashed key as a selection argument; a null projection returns every
                // column in table order (bb, cc).
                cursor = database.query(TABLE_NAME, null, query.toString(), new String[] {
                    obfuscatedKey
                }, null, null, null);

                cursor.moveToFirst();

                // Column index 1 is cc, the stored encrypted value, because the projection is all
                // columns and bb comes first.
                if (cursor.getCount() > 0 && cursor.getColumnCount() > 1) {
                    found = true;
                    result = cursor.getString(1);
                }

                // bb is declared UNIQUE, so more than one match is only logged; the first row's
                // value is still returned.
                if (cursor.getCount() > 1) {
                    log.e("read() Unexpected error in SQLiteDataStore; count=" + cursor.getCount(), "; key=",
                            obfuscatedKey);
                }
            } catch (SQLException ex) {
                log.e("read() Error in [SQLiteDataStore] key(", obfuscatedKey, "): " + ex.getMessage());
            } catch (Exception ex) {
                log.e("read() Error in [SQLiteDataStore] key(", obfuscatedKey, "): " + ex.getMessage());
            } finally {
                try {
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    log.e("read() Error in [SQLiteDataStore] key(", obfuscatedKey, "): " + e.getMessage());
                }
            }
        }
        return found ? result : null;
    }

    /**
     * Write the encrypted string into the SQL data store.
     *
     * @param key The item key to write
     * @param value The already encrypted value to save
     * @return True if saved successfully, false if failure
     */
    final boolean save(String key, String value) {
        // The row is written with replace(), so an existing row with the same hashed key is
        // overwritten rather than rejected by the UNIQUE constraint.
        boolean result = false;

        if (openSafe() == false) {
            log.e("save() Database [SQLiteDataStore] not open; key=", key, " value=", value);
        } else {
            final String obfuscatedKey = getObfuscatedFileName(key);
            try {
                database.beginTransaction();
                ContentValues values = new ContentValues();
                values.put(KEY_COLUMN, obfuscatedKey);
                values.put(VALUE_COLUMN, value);
                // replace() reports failure as -1; the transaction is then left unmarked, so
                // endTransaction rolls it back.
                if (database.replace(TABLE_NAME, null, values) < 0) {
                    log.e("save failed to insert key: ", obfuscatedKey, "; value: ", value);
                    result = false;
                } else {
                    database.setTransactionSuccessful();
                    result = true;
                }
            } catch (SQLException e) {
                log.e("save failed to insert key: (", obfuscatedKey, ") value (", value,
                        ") SQL message" + e.getMessage());
                result = false;
            } finally {
                try {
                    // Runs on both paths; it commits only when setTransactionSuccessful was
                    // reached and rolls back otherwise. A failure here also turns the result to
                    // false.
                    database.endTransaction();
                } catch (SQLException e) {
                    log.e("save failed to insert key: (", obfuscatedKey, ") value (", value,
                            ") SQL message" + e.getMessage());
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Opens an outer transaction that later save, clear and delete calls nest inside, until
     * endTransaction() commits them together. Errors, including a null database, are swallowed.
     */
    public void beginTransaction() {
        try {
            database.beginTransaction();
        } catch (Exception ex) {
            // ignored
        }
    }

    @Override
    public boolean clear() {
        // Removes every row in one transaction; true only when the delete ran without an SQL
        // exception.
        boolean result = false;

        if (openSafe() == false) {
            log.e("clear() Database [SQLiteDataStore] not open");
        } else {
            try {
                database.beginTransaction();
                database.delete(TABLE_NAME, null, null);
                database.setTransactionSuccessful();
                result = true;
            } catch (SQLiteException e) {
                log.e("clear(", TABLE_NAME, ") failed message: ", e.getMessage());
            } catch (SQLException e) {
                log.e("clear(", TABLE_NAME, ") failed message: ", e.getMessage());
            } finally {
                database.endTransaction();
            }
        }
        return result;
    }

    @Override
    public void close() {
        // Safe to call repeatedly or before open(); it only closes a handle that is currently
        // open.
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    @Override
    public boolean delete(String key) {
        boolean result = false;

        if (openSafe() == false) {
            log.e("delete() Database [SQLiteDataStore] not open; key=", key);
        } else {
            final String obfuscatedKey = getObfuscatedFileName(key);
            // Unlike read(), the hashed key is written into the selection as a quoted literal
            // rather than bound. Deleting a key that has no row still counts as success.
            try {
                database.beginTransaction();
                StringBuilder query = new StringBuilder();
                query.append(KEY_COLUMN)
                     .append(" = '")
                     .append(obfuscatedKey)
                     .append("'");
                database.delete(TABLE_NAME, query.toString(), null);
                database.setTransactionSuccessful();
                result = true;
            } catch (SQLiteException e) {
                log.e("delete(", TABLE_NAME, ") failed message: ", e.getMessage());
            } catch (SQLException e) {
                log.e("delete(", TABLE_NAME, ") failed message: ", e.getMessage());
            } finally {
                database.endTransaction();
            }
        }
        return result;
    }

    /**
     * Always marks the outer transaction successful before ending it, so everything since
     * beginTransaction() is committed; it has no rollback path.
     */
    public void endTransaction() {
        try {
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception ex) {
            // ignored
        }
    }

    @Override
    public boolean exists(String key) {
        Cursor cursor = null;
        boolean result = false;

        if (openSafe() == false) {
            log.e("exists() Database [SQLiteDataStore] not open; key=", key);
        } else {
            final String obfuscatedKey = getObfuscatedFileName(key);
            try {
                StringBuilder query = new StringBuilder();
                query.append(KEY_COLUMN)
                     .append(" = '")
                     .append(obfuscatedKey)
                     .append("'");

                cursor = database.query(TABLE_NAME, null, query.toString(), null, null, null, null);

                cursor.moveToFirst();

                // Any count of one or more means the key is present; a query error gives false,
                // the same as an absent key.
                result = cursor.getCount() >= 1;
            } catch (SQLException ex) {
                result = false;
                log.e("exists() Error in [SQLiteDataStore] key(", obfuscatedKey, "): " + ex.getMessage());
            } catch (Exception ex) {
                result = false;
                log.e("exists() Error in [SQLiteDataStore] key(", obfuscatedKey, "): " + ex.getMessage());
            } finally {
                try {
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    log.e("exists() Error in [SQLiteDataStore] key(", obfuscatedKey, "): " + e.getMessage());
                }
            }
        }
        return result;
    }

    @Override
    protected void finalize() throws Throwable {
        // Closes the database when the store is garbage collected, then still runs the superclass
        // finalizer even if close() throws.
        try {
            close();
        } finally {
            super.finalize();
        }
    }

    @Override
    public void open() {
        // The helper is built once; getWritableDatabase() is called only when there is no handle
        // yet or the current one has been closed.
        if (opener == null) {
            opener = new SQLiteDataStoreOpenHelper(context, dbPath, null, DB_VERSION);
        }
        if (database != null) {
            if (!database.isOpen()) {
                database = opener.getWritableDatabase();
            }
        } else {
            database = opener.getWritableDatabase();
        }
    }

    @Override
    public Boolean readBoolean(String key, Boolean defaultValue) {
        String serialized = readString(key, null);
        // Boolean.valueOf is true only for "true" in any case, so a stored "yes" reads as false,
        // not as defaultValue; the default applies only when nothing is stored.
        return serialized != null ? Boolean.valueOf(serialized) : defaultValue;
    }

    @Override
    public boolean readBoolean(String key, boolean defaultValue) {
        String serialized = readString(key, null);
        return serialized != null ? Boolean.valueOf(serialized) : defaultValue;
    }

    @Override
    public int readInt(String key, int defaultValue) {
        String serialized = readString(key, null);
        int value = defaultValue;
        try {
            // A missing key passes null here, and parseInt throws on it; that and any non-numeric
            // text such as "12x" fall back to defaultValue.
            value = Integer.parseInt(serialized);
        } catch (Exception e) {
            // keep the default
        }
        return value;
    }

    @Override
    public long readLong(String key, long defaultValue) {
        String serialized = readString(key, null);
        long value = defaultValue;
        try {
            // Same fallback as readInt: null or text such as "9e3" leaves defaultValue.
            value = Long.parseLong(serialized);
        } catch (Exception e) {
            // keep the default
        }
        return value;
    }

    @Override
    public Object readObject(String key) {
        String serialized = readString(key, null);
        return Data.unserializeObject(serialized);
    }

    @Override
    public String readString(String key, String defaultValue) {
        // Undoes saveString's steps in reverse order: decrypt, then decode. An empty stored value
        // or an empty decrypt result leaves defaultValue.
        String value = defaultValue;
        String encryptedString = read(key);
        if (encryptedString != null && !"".equals(encryptedString)) {
            String rawJSONString = EncryptUtils.decryptString(encryptedString);
            if (rawJSONString != null && !"".equals(rawJSONString)) {
                value = EncryptUtils.decodeString(rawJSONString);
            }
        }
        return value;
    }

    @Override
    public boolean saveBoolean(String key, boolean value) {
        return saveString(key, Boolean.toString(value));
    }

    @Override
    public boolean saveInt(String key, int value) {
        return saveString(key, Integer.toString(value));
    }

    @Override
    public boolean saveLong(String key, long value) {
        return saveString(key, Long.toString(value));
    }

    @Override
    public boolean saveObject(String key, Object value) {
        // A null value passes this check and goes on to serializeObject; only a non-null value
        // that is not Serializable is rejected.
        if (value != null && !(value instanceof Serializable)) {
            throw new IllegalArgumentException("Attempting to save invalid object. The object you are saving "
                    + "does not implement Serializable");
        }
        String serialized = Data.serializeObject(value);
        return saveString(key, serialized);
    }

    @Override
    public boolean saveString(final String key, String value) {
        boolean result = false;

        if (openSafe() == false) {
            log.e("saveString() Database [SQLiteDataStore] not open; key=", key);
        } else if (value == null) {
            result = delete(key);
        } else {
            // Encoding comes before encryption; readString must apply decrypt before decode for
            // the round trip to work.
            final String encodedValue = EncryptUtils.encodeString(value);
            final String encryptedValue = EncryptUtils.encryptString(encodedValue);

            // Set before the write runs; when the save is posted, save()'s own result is never
            // seen and true is returned. A save run here returns its own result.
            result = true;
            try {
                // Writes requested on the main thread are posted instead of run inline
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            save(key, encryptedValue);
                        }
                    });
                } else {
                    result = save(key, encryptedValue);
                }
            } catch (Exception e) {
                log.e("saveString() Database [SQLiteDataStore] Exception; key=", key, " exception=",
                        e.getMessage());
                result = false;
            }
        }
        return result;
    }
}
