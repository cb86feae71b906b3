/*
 * Receives dictionary service callbacks over Binder and replays them on the thread that built this
 * object, through a Handler that calls the DictionaryEventListener. Download callbacks carry an
 * XT9 LID, which is turned into a Language before posting, using a table built once from Xt9LDB.
 */
package com.lge.ime.solution.text.dict;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.SparseArray;

import com.lge.ime.definition.Language;
import com.lge.ime.solution.DictionaryManager;

/**
 * implementation of dictionary service callback
 *
 */
public class DictServiceListener extends IDictServiceListener.Stub {
    /**
     * Holds only Xt9LDB entries with a nonzero ldb id and a Language. A LID missing here yields
     * null, and that null Language is still passed on to the listener.
     */
    private static final SparseArray LANG_TABLE_BY_XT9LID = new SparseArray();
    static {
        for (Xt9LDB defaultLdbFile : Xt9LDB.values()) {
            int ldbId = defaultLdbFile.getLdbId();
            Language language = defaultLdbFile.getLanguage();

            if (ldbId == 0 || language == null) {
                continue;
            }

            LANG_TABLE_BY_XT9LID.put(defaultLdbFile.getLdbId(), defaultLdbFile.getLanguage());
        }
    }

    private final EventHandler mEventHandler;

    public DictServiceListener(DictionaryManager.DictionaryEventListener listener) {
        mEventHandler = new EventHandler(listener);
    }

    @Override
    public void connected() throws RemoteException {
        mEventHandler.onConnected(true);
    }

    @Override
    public void disconnected() throws RemoteException {
        mEventHandler.onConnected(false);
    }

    @Override
    public void downloadPercentage(int lid, int percent)
            throws RemoteException {
        Language language = (Language) LANG_TABLE_BY_XT9LID.get(lid);
        mEventHandler.onUpdateProgress(language, percent);
    }

    @Override
    public void downloadFailed(int lid) throws RemoteException {
        Language language = (Language) LANG_TABLE_BY_XT9LID.get(lid);
        mEventHandler.onUpdateFailed(language);
    }

    /**
     * Uses the no-argument Handler constructor, so messages run on the Looper of the thread that
     * constructs DictServiceListener; that thread must have a Looper, or construction throws.
     */
    static class EventHandler extends Handler {
        private static final int MSG_CONNECTED = 1;
        private static final int MSG_DISCONNECTED = 2;
        private static final int MSG_DOWNLOAD_PERCENT = 3;
        private static final int MSG_DOWNLOAD_FAILURE = 4;

        private DictionaryManager.DictionaryEventListener mListener;

        EventHandler(DictionaryManager.DictionaryEventListener listener) {
            super();
            mListener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            // A null listener turns every message into a no-op rather than a crash.
            if (msg == null || mListener == null) {
                return;
            }

            switch (msg.what) {
            case MSG_CONNECTED:
                mListener.onConnected(true);
                break;

            case MSG_DISCONNECTED:
                mListener.onConnected(false);
                break;

            case MSG_DOWNLOAD_PERCENT:
                mListener.onUpdateProgress((Language) msg.obj, msg.arg1);
                break;

            case MSG_DOWNLOAD_FAILURE:
                mListener.onUpdateFailed((Language) msg.obj);
                break;

            default:
                break;
            }
        }

        /**
         * The connection state is carried only in the message code, so no Message payload is
         * needed.
         */
        void onConnected(boolean connected) {
            int msgId = connected ? MSG_CONNECTED : MSG_DISCONNECTED;
            sendEmptyMessage(msgId);
        }

        void onUpdateProgress(Language lang, int percentage) {
            // obtain reuses a pooled Message. The Language travels in obj and the percentage in
            // arg1, matching the MSG_DOWNLOAD_PERCENT case in handleMessage.
            Message msg = Message.obtain();
            msg.what = MSG_DOWNLOAD_PERCENT;
            msg.obj = lang;
            msg.arg1 = percentage;
            sendMessage(msg);
        }

        void onUpdateFailed(Language lang) {
            Message msg = Message.obtain();
            msg.what = MSG_DOWNLOAD_FAILURE;
            msg.obj = lang;
            sendMessage(msg);
        }
    }
}
