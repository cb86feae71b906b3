/*
 * Checks SQLiteDataStore, a key-value store kept in a named SQLite database. It covers typed saves
 * and reads, overwrite, delete, clear and reopen, defaults for missing or unparsable values, and
 * the refusal of objects that are not Serializable. One test opens the database file directly and
 * checks the stored key against its MD5 hex and the stored value against its plain text. Another
 * saves from the main thread and polls until the background write shows up.
 */
package com.ixnotec.connect.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class SQLiteDataStoreTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The client's store work runs off the main thread, where saves are written at once. */
    private static <T> T offMain(Callable<T> job) throws Exception {
        return Executors.newSingleThreadExecutor().submit(job).get();
    }

    @Test
    public void valuesRoundTripSurviveReopenAndClear() throws Exception {
        offMain(() -> {
            SQLiteDataStore store = new SQLiteDataStore(app, "store_test");
            // saveString reports success with true. The value has non-ASCII letters and quotes, to
            // show they come back unchanged.
            assertTrue(store.saveString("name", "Grüße \"quoted\""));
            store.saveInt("count", 7);
            store.saveLong("stamp", 1234567890123L);
            store.saveBoolean("enabled", true);
            store.saveObject("list", new ArrayList<>(Arrays.asList("a", "b")));
            // Saving the same key again overwrites it, so count reads back as 8.
            store.saveInt("count", 8);
            assertTrue(store.delete("stamp"));
            // Closing and opening a new instance on the same name shows the values were written to
            // the database, not only held in memory.
            store.close();

            store = new SQLiteDataStore(app, "store_test");
            assertEquals("Grüße \"quoted\"", store.readString("name", null));
            assertEquals(8, store.readInt("count", -1));
            assertTrue(store.readBoolean("enabled", false));
            assertEquals(Arrays.asList("a", "b"), store.readObject("list"));
            assertFalse(store.exists("stamp"));
            // A deleted key reads as the caller's default.
            assertEquals(-1L, store.readLong("stamp", -1L));
            assertEquals("default", store.readString("missing", "default"));
            // clear reports true, and afterwards saved keys such as name no longer exist.
            assertTrue(store.clear());
            assertFalse(store.exists("name"));
            return null;
        });
    }

    @Test
    public void keysAreHashedAndValuesEncrypted() throws Exception {
        offMain(() -> {
            SQLiteDataStore store = new SQLiteDataStore(app, "hidden_test");
            store.saveString("secret", "plain words");
            store.close();
            return null;
        });
        // Opened read-only after the store has closed, bypassing SQLiteDataStore. The first column
        // read must equal the key's MD5, and the second must not contain the plain value.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("hidden_test").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.query("aa", new String[]{"bb", "cc"}, null, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // %032x keeps the leading zeros that BigInteger's own formatting would drop.
            String md5 = String.format("%032x", new BigInteger(1,
                    MessageDigest.getInstance("MD5").digest("secret".getBytes(StandardCharsets.UTF_8))));
            assertEquals(md5, cursor.getString(0));
            assertFalse(cursor.getString(1).contains("plain"));
        } finally {
            db.close();
        }
    }

    @Test
    public void saveOnMainThreadIsWrittenInTheBackground() throws Exception {
        // Built on the test thread, which Robolectric runs as the main thread, so the save returns
        // true before the value is written.
        SQLiteDataStore store = new SQLiteDataStore(app, "posted_test");
        assertTrue(store.saveString("later", "value"));
        String read = null;
        // Polls up to 100 times, 20 ms apart, which is about two seconds, until the write is
        // visible.
        for (int i = 0; i < 100 && read == null; i++) {
            Thread.sleep(20);
            read = store.readString("later", null);
        }
        assertEquals("value", read);
    }

    @Test
    public void badValuesFallBackOrAreRefused() throws Exception {
        offMain(() -> {
            SQLiteDataStore store = new SQLiteDataStore(app, "bad_test");
            // "12x" parses as neither int nor long, so those reads give their defaults.
            // readBoolean gives false rather than the default TRUE.
            store.saveString("number", "12x");
            assertEquals(5, store.readInt("number", 5));
            assertEquals(6L, store.readLong("number", 6L));
            assertFalse(store.readBoolean("number", Boolean.TRUE));
            // Saving a null string removes the key.
            store.saveString("number", null);
            assertFalse(store.exists("number"));
            // A null object reads back as null.
            store.saveObject("nothing", null);
            assertNull(store.readObject("nothing"));
            try {
                // A plain Object is not Serializable, so it is refused with an
                // IllegalArgumentException that has a message.
                store.saveObject("object", new Object());
                fail("a value that is not Serializable must be refused");
            } catch (IllegalArgumentException expected) {
                assertNotEquals(null, expected.getMessage());
            }
            return null;
        });
    }
}
