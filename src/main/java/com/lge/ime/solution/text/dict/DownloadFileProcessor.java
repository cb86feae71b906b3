/*
 * Receives callbacks for one LID's language download and relays progress and failure to whatever
 * listener the ListenerProvider currently holds. It tracks which LIDs are in progress in a static
 * table shared by all instances, so isDownloading answers across instances. When the archive
 * arrives, an AsyncTask unpacks it into the LDB root directory off the main thread and renames
 * each extracted file for the LID. Only then does it report 100 percent or failure.
 */
package com.lge.ime.solution.text.dict;

import android.content.Context;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.ixnotec.swypeconnect.ac.ACLanguageDownloadService;

import java.io.File;
import java.util.List;

class DownloadFileProcessor implements
        ACLanguageDownloadService.ACLanguageDownloadFileCallback {

    interface ListenerProvider {
        IDictServiceListener getServiceListener();
    }

    private static final int ONE_HUNDRED_PERCENT = 100;

    static final String TAG = DownloadFileProcessor.class.getSimpleName();
    /**
     * Keyed by LID, this is true from downloadStarted until a stop, a failure or the end of
     * unpacking; a LID that never started reads as false.
     */
    static final SparseBooleanArray DOWNLOADING_LID = new SparseBooleanArray();

    final int mLID;
    final Context mContext;
    private final ListenerProvider mListenerProvider;

    static boolean isDownloading(int lid) {
        return DOWNLOADING_LID.get(lid, false);
    }

    DownloadFileProcessor(Context context, int lid, ListenerProvider listenerProvider) {
        mContext = context;
        mLID = lid;
        mListenerProvider =  listenerProvider;
    }

    /**
     * Fetched on each event instead of stored, so a listener swapped after the download began
     * still gets the remaining events.
     */
    final IDictServiceListener getListener() {
        return mListenerProvider != null ? mListenerProvider.getServiceListener() : null;
    }

    @Override
    public void downloadStarted() {
        DOWNLOADING_LID.put(mLID, true);
    }

    @Override
    public void downloadPercentage(int percentage) {
        IDictServiceListener listener = getListener();

        if (listener != null) {
            try {
                // Caps the reported value at 99, so 100 is only sent after unpacking succeeds.
                // Example: 100 or 105 from the service becomes 99, while 42 passes through
                // unchanged.
                int percent = percentage >= ONE_HUNDRED_PERCENT ? ONE_HUNDRED_PERCENT - 1 : percentage;
                listener.downloadPercentage(mLID, percent);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean downloadComplete(File downloadedFile) {
        new UnzipTask(this).execute(downloadedFile);
        return true;
    }

    @Override
    public void downloadStopped(int reason) {
        // A stop clears the in-progress mark but, unlike downloadFailed, sends nothing to the
        // listener.
        DOWNLOADING_LID.put(mLID, false);
    }

    @Override
    public void downloadFailed(int reason) {
        DOWNLOADING_LID.put(mLID, false);
        IDictServiceListener listener = getListener();
        if (listener != null) {
            try {
                listener.downloadFailed(mLID);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    static class UnzipTask extends AsyncTask<File, Void, Boolean> {

        final DownloadFileProcessor processor;

        UnzipTask(DownloadFileProcessor dfp) {
            super();
            processor = dfp;
        }

        @Override
        protected Boolean doInBackground(File... params) {
            boolean result;

            if (processor.mContext == null || params == null || params.length <= 0) {
                return false;
            }

            File downloadedFile = params[0];
            if (downloadedFile == null) {
                Log.e(TAG, "failure: downloaded file is null.");
                result = false;
            } else {
                // unzip target directory
                File ldbRoot = DownloadedFileUtil.getLdbRootDirectory(processor.mContext);
                List<File> ldbFiles = DownloadedFileUtil.inflateDownloadedFile(downloadedFile, ldbRoot);

                // On this path the downloaded archive is not deleted.
                if (ldbFiles == null || ldbFiles.isEmpty()) {
                    result = false;
                } else {
                    for (File ldb : ldbFiles) {
                        if (ldb == null) {
                            Log.e(TAG, "ldb from ldbFile is null");
                            continue;
                        } else if (!ldb.exists()) {
                            Log.e(TAG, "ldb does not exists - " + ldb);
                            continue;
                        }

                        // Passing false for ownerOnly makes the file readable by every user, not
                        // just this app.
                        ldb.setReadable(true, false); // prevent permission denial
                        DownloadedFileUtil.renameLDB(processor.mLID, ldb);
                    }

                    // delete downloaded temporary file
                    downloadedFile.delete();
                    result = true;
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            DOWNLOADING_LID.put(processor.mLID, false);

            IDictServiceListener listener = processor.getListener();
            if (listener != null) {
                try {
                    if (result.booleanValue()) {
                        listener.downloadPercentage(processor.mLID, ONE_HUNDRED_PERCENT);
                    } else {
                        listener.downloadFailed(processor.mLID);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
