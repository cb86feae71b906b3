/*
 * Serves strings and bitmaps saved at run time, keyed by name plus an optional normalized locale
 * suffix. Strings live in an SQLite-backed store and fall back to the app's packaged string
 * resources. Bitmaps are copied into a folder, and an in-memory key-to-path map is rewritten to
 * the store after each change. A language update runs as a session. replaceResourcesBegin
 * snapshots the language's saved key list. Each replaceResourcesString (directly or via
 * setLanguageStrings) removes its key from that snapshot and records it as written.
 * replaceResourcesEnd then deletes the keys still left in the snapshot and saves the written keys
 * as the language's key list.
 */
package com.ixnotec.connect.internal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.ixnotec.connect.store.PersistentDataStore;
import com.ixnotec.connect.store.SQLiteDataStore;
import com.ixnotec.connect.util.FileUtils;
import com.ixnotec.connect.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A class which provides access to "resources" which are managed at run-time,
 * not package-time.
 */
public class ConnectResources {

    private static final Logger.Log log = Logger.getLog(Logger.LoggerType.DEVELOPER);

    private static final String RESOURCES_FOLDER = "connect_res";
    /**
     * These markers are used as String.split regexes; since they hold only letters and
     * underscores, they match literally, so stored keys and paths must not contain them.
     */
    private static final String LANGUAGE_KEYS = "_LanguageKeys_";
    private static final String VALUE_DELIMETER = "_ValueDelimeter_";
    private static final String PAIR_DELIMETER = "_PairDelimeter_";

    private static final String FILE_MAP_PREF = "File_Map_Preference";

    private final String appFilesFolder;
    private final Resources resources;
    private final String packageName;

    /**
     * Bitmap key to absolute path of its copied file; rebuilt from the store at construction.
     */
    private HashMap fileMap;


    private PersistentDataStore store;
    /**
     * Normalized language to the keys not yet replaced in the current session; held only in
     * memory.
     */
    private Map replaceStrings = new HashMap();
    /**
     * Normalized language to the keys written in the current session; held only in memory.
     */
    private Map replacedStrings = new HashMap();

    protected ConnectResources(Context c, String appFilesFolder, Resources resources, String packageName) {
        this.store = new SQLiteDataStore(c, RESOURCES_FOLDER);
        this.appFilesFolder = appFilesFolder;
        this.resources = resources;
        this.packageName = packageName;

        fileMap = new HashMap();

        // An empty stored list splits to one empty pair, which has fewer than two parts and is
        // skipped, as is any malformed pair.
        String fileList = store.readString(FILE_MAP_PREF, "");
        String[] pairs = fileList.split(PAIR_DELIMETER);
        for (String pair : pairs) {
            String[] parts = pair.split(VALUE_DELIMETER);
            if (parts.length >= 2) {
                fileMap.put(parts[0], parts[1]);
            }
        }
    }

    /**
     * For example "en-rUS" and "en_US" both become "EN_US"; null stays null.
     */
    private String normalizeLocaleString(String localeString) {
        return localeString != null ? localeString.replace("-r","_").toUpperCase(Locale.US) : null;
    }


    /**
     * Rewrites the whole map each time; the trailing pair delimiter is harmless because split
     * drops trailing empty strings.
     */
    private void persistFileMap() {
        StringBuilder pairs = new StringBuilder();
        Set entries = fileMap.entrySet();
        for (Map.Entry entry : (Set<Map.Entry>)entries) {
            pairs.append((String)entry.getKey()).append(VALUE_DELIMETER ).append((String)entry.getValue()).append(PAIR_DELIMETER);
        }

        store.saveString(FILE_MAP_PREF, pairs.toString());
    }

    /**
     * Deletes every stored string listed for this language, then the list itself.
     */
    void clearResourcesForLanguage(String language) {
        String languageKeys = LANGUAGE_KEYS + normalizeLocaleString(language);
        String keysStr = store.readString(languageKeys, "");
        String[] keys = keysStr.split(VALUE_DELIMETER);
        for (String key : keys) {
            store.delete(key + normalizeLocaleString(language));
        }
        store.delete(languageKeys);
    }

    /**
     * Returns null when the key is unknown or its file has been removed.
     */
    Bitmap getBitmap(String key) {
        String filePath = (String) fileMap.get(key);

        if (null != filePath) {
            File file = new File(filePath);
            if (file.exists()) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, file.getAbsolutePath());
                return bitmapDrawable.getBitmap();
            }
        }
        return null;
    }

    /**
     * The language is appended as given, not normalized, so it must match the form passed to
     * setLanguageBitmap.
     */
    Bitmap getLanguageBitmap(String key, String language) {
        return getBitmap(key + language);
    }

    String getLanguageString(String key) {
        return getLanguageString(key, Locale.getDefault().toString());
    }

    /**
     * Lookup falls back from full locale to language to bare key: with key "greeting" and language
     * "en_US" it tries "greetingEN_US", then "greetingEN", then "greeting".
     */
    String getLanguageString(String key, String language) {
        String retVal = getString(key + normalizeLocaleString(language));
        if (retVal == null) {
            String languageOnly = normalizeLocaleString(language).split("_")[0];
            if (languageOnly != null && !languageOnly.equals(language)) {
                retVal = getString(key + languageOnly);
            }

            if (retVal == null) {
                retVal = getString(key);
            }
        }
        return retVal;
    }

    /**
     * Stored values take precedence over packaged resources of the same name.
     */
    String getString(String key) {
        String value = store.readString(key, null);

        if (null == value) {
            if (null != key) {
                int resourceId = resources.getIdentifier(key, "string", packageName);
                // getIdentifier returns 0 when no such string resource exists.
                if (0 != resourceId) {
                    value = resources.getString(resourceId);
                }
            }
        }
        return value;
    }

    /**
     * True only after a key list has been saved for the language, as replaceResourcesEnd does.
     */
    boolean hasResourcesForLanguage(String language) {
        String languageKeys = LANGUAGE_KEYS + normalizeLocaleString(language);
        return store.exists(languageKeys);
    }

    /**
     * A second begin for the same language only logs, then replaces the snapshot.
     */
    void replaceResourcesBegin(String language) {
        if (replaceStrings.containsKey(normalizeLocaleString(language))) {
            log.e("ConnectResources: Already updating? ", language);
        }

        List keys = new ArrayList();
        String keysStr = store.readString(LANGUAGE_KEYS + normalizeLocaleString(language), "");
        String[] keysArr = keysStr.split(VALUE_DELIMETER);
        for (String key : keysArr) {
            keys.add(key);
        }

        // these are the old keys that do not get updated, everything else is OK
        replaceStrings.put(normalizeLocaleString(language), keys);
        replacedStrings.put(normalizeLocaleString(language), new ArrayList());
    }

    /**
     * Without a matching begin nothing is deleted or saved. The saved key list holds the keys
     * written in the session.
     */
    void replaceResourcesEnd(String language) {
        if (!replaceStrings.containsKey(normalizeLocaleString(language))) {
            log.e("ConnectResources-end: not replacing a resource-set: ", language);
        } else {
            StringBuffer buffer = new StringBuffer();

            List keys = (List) replaceStrings.get(normalizeLocaleString(language));
            for (String key : (List<String>) keys) {
                // These keys received no new value during the session, so their locale-specific
                // entries are dropped.
                store.delete(key + normalizeLocaleString(language));
            }
            for (String key : (List<String>) replacedStrings.get(normalizeLocaleString(language))) {
                buffer.append(key).append(VALUE_DELIMETER);
            }

            replaceStrings.remove(normalizeLocaleString(language));
            replacedStrings.remove(normalizeLocaleString(language));

            store.saveString(LANGUAGE_KEYS + normalizeLocaleString(language), buffer.toString());
        }
    }

    /**
     * The value is saved even when no session is open; only the bookkeeping is skipped.
     */
    void replaceResourcesString(String key, String language, String value) {
        setLanguageString(key, language, value);

        if (!replaceStrings.containsKey(normalizeLocaleString(language))) {
            log.e("ConnectResources-string: not replacing a resource-set: ", language, " key: ", key);
        } else {
            List keys = (List) replaceStrings.get(normalizeLocaleString(language));
            keys.remove(key);
            List written = (List) replacedStrings.get(normalizeLocaleString(language));
            if (!written.contains(key)) {
                written.add(key);
            }
        }
    }

    /**
     * If the folder cannot be created or copying throws IOException, the map is left unchanged.
     */
    void setBitmap(String key, String sourcePath) {
        try {
            File destinationFolder = new File(appFilesFolder, RESOURCES_FOLDER);
            if (destinationFolder.exists() || destinationFolder.mkdirs()) {
                // A null suffix gives a unique ".tmp" name, so repeated saves for a key never
                // overwrite an earlier file.
                File destination = File.createTempFile("bitmap", null, destinationFolder);

                FileUtils.copyFile(sourcePath, destination.getAbsolutePath());

                fileMap.put(key, destination.getAbsolutePath());
                persistFileMap();
            }
        } catch (IOException e) {
            // the bitmap is simply not stored if copying fails
        }
    }

    void setLanguageBitmap(String key, String language, String sourcePath) {
        setBitmap(key + language, sourcePath);
    }

    void setLanguageString(String key, String value) {
        setLanguageString(key, Locale.getDefault().toString(), value);
    }

    /**
     * Writes the full-locale key and the language-only key, and seeds the bare key when neither
     * the store nor the packaged resources have a value for it.
     */
    void setLanguageString(String key, String language, String value) {
        setString(key + normalizeLocaleString(language), value);

        String languageOnly = normalizeLocaleString(language).split("_")[0];
        if (languageOnly != null && !languageOnly.equals(language)) {
            setString(key + languageOnly, value);
        }

        // Also set the non language-specified string, if we don't currently have one set.
        if (getString(key) == null) {
            setString(key, value);
        }
    }

    /**
     * The cast requires the store to be an SQLiteDataStore; entries with null values are skipped,
     * and each key counts as replaced in the open session.
     */
    void setLanguageStrings(String language, HashMap keyValues) {
        ((SQLiteDataStore) store).beginTransaction();
        Set entries = keyValues.entrySet();
        for (Map.Entry entry : (Set<Map.Entry>) entries) {
            String value = (String) entry.getValue();
            if (null != value) {
                replaceResourcesString((String) entry.getKey(), language, value);
            }
        }
        ((SQLiteDataStore) store).endTransaction();
    }

    void setString(String key, String value) {
        store.saveString(key, value);
    }
}
