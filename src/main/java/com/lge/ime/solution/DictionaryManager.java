/*
 * Base of a solution's dictionary manager: the keyboard creates it with its context and sets a
 * DictionaryEventListener to hear about the connection to the dictionary server and about
 * updates.
 */
package com.lge.ime.solution;

import android.content.Context;

import com.lge.ime.definition.Language;

public abstract class DictionaryManager {

    /**
     * What a dictionary manager tells the keyboard.
     */
    public interface DictionaryEventListener {
        void onConnected(boolean connected);

        /** percent 100 means the update is installed. */
        void onUpdateProgress(Language language, int percent);

        void onUpdateFailed(Language language);
    }

    protected final Context mContext;
    protected DictionaryEventListener mEventListener;

    protected DictionaryManager(Context context) {
        mContext = context;
    }

    public void setDictionaryEventListener(DictionaryEventListener l) {
        mEventListener = l;
    }
}
