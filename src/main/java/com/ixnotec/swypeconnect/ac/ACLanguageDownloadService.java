/*
 * Language databases from the server. The server lists each language id with its database file
 * name, whose "r<release>-<revision>" part is its version. The app registers the databases it
 * already has by path (addExistingLanguage) and downloads record theirs; a language is updatable
 * when the server's file is one of these in a newer version and none is already that new.
 * A download streams the archive into the cache directory, reports its percentage, hands the
 * complete file to the callback and records the server's version as installed; a failed or
 * cancelled download deletes its partial file.
 */
package com.ixnotec.swypeconnect.ac;

import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ACLanguageDownloadService extends ACService {

    /**
     * Told how one language's download goes.
     */
    public interface ACLanguageDownloadFileCallback {
        void downloadStarted();

        void downloadPercentage(int percentage);

        /** @return true when the file was taken */
        boolean downloadComplete(File downloadedFile);

        void downloadStopped(int reason);

        void downloadFailed(int reason);
    }

    static final int STOPPED_BY_USER = 1;
    static final int FAILED_REFUSED = 2;
    static final int FAILED_NETWORK = 3;
    private static final Pattern VERSION = Pattern.compile("r(\\d+)-(\\d+)");

    private final List<String> existingFiles = new ArrayList<String>();
    private volatile SparseArray<String> serverFiles = new SparseArray<String>();
    private final SparseArray<AtomicBoolean> cancelled = new SparseArray<AtomicBoolean>();
    private ExecutorService downloads;
    private int downloadThreads;

    ACLanguageDownloadService(ACManager manager) {
        super(manager);
    }

    /**
     * Reads the server's language list; start calls it when it connects.
     */
    void refreshLanguages() throws Exception {
        JSONArray languages = new JSONObject(new String(manager.get("languages"), StandardCharsets.UTF_8))
                .getJSONArray("languages");
        SparseArray<String> files = new SparseArray<String>();
        for (int i = 0; i < languages.length(); i++) {
            JSONObject language = languages.getJSONObject(i);
            files.put(language.getInt("lid"), language.getString("file"));
        }
        serverFiles = files;
    }

    public synchronized void addExistingLanguage(String path) {
        existingFiles.add(new File(path).getName());
    }

    /**
     * The release and revision of a database file name, or null when it has none.
     */
    static int[] versionOf(String fileName) {
        Matcher matcher = VERSION.matcher(fileName);
        return matcher.find() ? new int[] {Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2))}
                : null;
    }

    /**
     * True when the offered file is the installed one in a newer version.
     */
    static boolean isNewer(String offered, String installed) {
        int[] offeredVersion = versionOf(offered);
        int[] installedVersion = versionOf(installed);
        if (offeredVersion == null || installedVersion == null
                || !VERSION.matcher(offered).replaceFirst("").equals(VERSION.matcher(installed).replaceFirst(""))) {
            return false;
        }
        return offeredVersion[0] != installedVersion[0] ? offeredVersion[0] > installedVersion[0]
                : offeredVersion[1] > installedVersion[1];
    }

    private synchronized List<String> installedFiles() {
        List<String> files = new ArrayList<String>(existingFiles);
        for (String key : manager.preferences.getAll().keySet()) {
            if (key.startsWith("installed_")) {
                files.add(manager.preferences.getString(key, ""));
            }
        }
        return files;
    }

    /**
     * @return the ids of the languages the server has a newer database for
     */
    public List<Integer> getUpdatableLanguages() {
        List<Integer> updatable = new ArrayList<Integer>();
        List<String> installed = installedFiles();
        SparseArray<String> offered = serverFiles;
        for (int i = 0; i < offered.size(); i++) {
            boolean older = false;
            boolean current = false;
            for (String file : installed) {
                older |= isNewer(offered.valueAt(i), file);
                current |= file.equals(offered.valueAt(i)) || isNewer(file, offered.valueAt(i));
            }
            if (older && !current) {
                updatable.add(offered.keyAt(i));
            }
        }
        return Collections.unmodifiableList(updatable);
    }

    public void downloadLanguage(int lid, ACLanguageDownloadFileCallback callback) throws ACException {
        download(lid, "language/" + lid, callback);
    }

    public void downloadLanguageFlavor(int lid, String flavor, ACLanguageDownloadFileCallback callback)
            throws ACException {
        download(lid, "language/" + lid + "?flavor=" + flavor, callback);
    }

    /**
     * @throws ACException 20 for a language the server does not list
     */
    private synchronized void download(final int lid, final String path, final ACLanguageDownloadFileCallback callback)
            throws ACException {
        if (!manager.isConnectInitialized() || serverFiles.get(lid) == null) {
            throw new ACException(20, "language not offered: " + lid);
        }
        int limit = manager.getConfiguration().concurrentConnectionLimit;
        if (downloads == null || downloadThreads != limit) {
            downloads = Executors.newFixedThreadPool(limit);
            downloadThreads = limit;
        }
        final AtomicBoolean cancel = new AtomicBoolean();
        cancelled.put(lid, cancel);
        downloads.execute(new Runnable() {
            @Override
            public void run() {
                fetch(lid, path, callback, cancel);
            }
        });
    }

    public synchronized void cancelDownload(int lid) throws ACException {
        AtomicBoolean cancel = cancelled.get(lid);
        if (cancel == null) {
            throw new ACException(21, "no download for language " + lid);
        }
        cancel.set(true);
    }

    private void fetch(int lid, String path, ACLanguageDownloadFileCallback callback, AtomicBoolean cancel) {
        File part = new File(manager.context.getCacheDir(), "language_" + lid + ".zip.part");
        callback.downloadStarted();
        try {
            HttpURLConnection connection = manager.open(path);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    callback.downloadFailed(FAILED_REFUSED);
                    return;
                }
                long length = connection.getContentLengthLong();
                long done = 0;
                int reported = -1;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        if (cancel.get()) {
                            break;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        int percent = length > 0 ? (int) (done * 100 / length) : 0;
                        if (percent != reported) {
                            reported = percent;
                            callback.downloadPercentage(percent);
                        }
                    }
                }
            } finally {
                connection.disconnect();
            }
            if (cancel.get()) {
                part.delete();
                callback.downloadStopped(STOPPED_BY_USER);
                return;
            }
            File complete = new File(manager.context.getCacheDir(), "language_" + lid + ".zip");
            if (!part.renameTo(complete)) {
                throw new IOException("cannot keep " + complete);
            }
            manager.preferences.edit().putString("installed_" + lid, serverFiles.get(lid)).commit();
            callback.downloadComplete(complete);
        } catch (IOException e) {
            part.delete();
            ACManager.log.e("download of ", lid, " failed: ", e.getMessage());
            callback.downloadFailed(FAILED_NETWORK);
        } finally {
            synchronized (this) {
                cancelled.remove(lid);
            }
        }
    }
}
