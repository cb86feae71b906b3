/*
 * Links dictionary management to a separate dictionary service over Binder. connectToServer binds
 * to Xt9DictService; once onServiceConnected stores the remote interface, it sends the current
 * listener and loads the legal-document source. Status, update and cancel calls map a Language to
 * an Xt9LDB id and forward it, and while no connection exists they return null or false or do
 * nothing. The listener can be set before or after connecting, since both paths call
 * registerServiceListener.
 */
package com.lge.ime.solution.text.dict;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lge.ime.definition.Language;
import com.lge.ime.solution.DictionaryManager;
import com.lge.ime.solution.DictionaryStatus;
import com.lge.ime.solution.SolutionType;

import java.io.File;
import java.util.Date;

public class Xt9DictManager extends DictionaryManager implements ServiceConnection {
    private static final String LEGAL_DOC_INTENT_ACTION = "com.lge.ime.solution.text.Xt9LegalDocumentActivity";

    /**
     * One Intent reused by every getIntentForLegalDocumentActivity call; its doc_source extra is
     * overwritten each time the source is loaded.
     */
    private final Intent mLegalDocIntent = new Intent(LEGAL_DOC_INTENT_ACTION);
    /**
     * Wraps the client's event listener; its binder is what the service receives through
     * setListener.
     */
    private DictServiceListener mDictServiceListener;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; every service call
     * checks it first.
     */
    private IDictServiceBinder mDictService;

    public Xt9DictManager(Context context) {
        super(context);
    }

    public void install(Language language) {
        // Not implemented yet.
    }

    /**
     * True whenever Xt9LDB knows the language; nothing on disk is checked.
     */
    public boolean isInstalled(Language language) {
        return Xt9LDB.get(language) != null;
    }

    @Override
    public void setDictionaryEventListener(DictionaryEventListener l) {
        // Builds a new wrapper on each call, and a null listener sends a null binder to the
        // service.
        super.setDictionaryEventListener(l);
        if (l != null) {
            mDictServiceListener = new DictServiceListener(l);
        } else {
            mDictServiceListener = null;
        }
        registerServiceListener();
    }

    /**
     * Does nothing while disconnected; onServiceConnected repeats the call, so a listener set
     * earlier still reaches the service.
     */
    private void registerServiceListener() {
        if (mDictService != null) {
            try {
                mDictService.setListener(mDictServiceListener != null ? mDictServiceListener.asBinder() : null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isAutoCorrectionSupported(Language language) {
        boolean result = false;
        // Chinese-family languages are excluded outright; others qualify only when their Xt9LDB
        // has a preloaded asset path.
        if (language != null && language.getRepresentativeLanguage() != Language.Chinese) {
            Xt9LDB xt9ldb = Xt9LDB.get(language);
            if (xt9ldb != null && xt9ldb.getPreloadedLdbAssetPath() != null) {
                result = true;
            }
        }
        return result;
    }

    public Intent getIntentForLegalDocumentActivity() {
        // Refreshes the extra from the service first; while disconnected the Intent keeps whatever
        // extra it had, or none.
        loadLegalDocument();
        return mLegalDocIntent;
    }

    public void connectToServer() {
        if (mContext == null) {
            return;
        }
        try {
            // A RemoteException here falls through to a fresh bind, as does a service that reports
            // its connection is not yet initialized.
            if (mDictService != null && mDictService.isConnectionInitialized()) {
                // FIXME:
                // This call back will be executed synchronously without any warning.
                if (mEventListener != null) {
                    mEventListener.onConnected(true);
                }
                return ;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // The service class is resolved against the texting solution's package context, while the
        // bind still goes through mContext with this object as the connection.
        Context packageContext = SolutionType.Texting.createSolutionPackageContext(mContext);
        Intent intent = new Intent();
        intent.setClass(packageContext, Xt9DictService.class);
        // BIND_AUTO_CREATE starts the service when needed; the interface arrives later in
        // onServiceConnected.
        mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    /**
     * Null when disconnected or the language has no Xt9LDB. An active download outranks an
     * available update, so an id that is both downloading and updatable reports UPDATING; a
     * RemoteException is reported as UP_TO_DATE.
     */
    public DictionaryStatus getDictionaryStatus(final Language language) {
        DictionaryStatus status = null;
        if (mDictService != null) {
            Xt9LDB ldb = Xt9LDB.get(language);
            if (ldb != null) {
                try {
                    final int ldbId = ldb.getLdbId();
                    if (mDictService.isDownloading(ldbId)) {
                        status = DictionaryStatus.UPDATING;
                    } else if (mDictService.isUpdateAvailable(ldbId)) {
                        status = DictionaryStatus.UPDATE_AVAILABLE;
                    } else {
                        status = DictionaryStatus.UP_TO_DATE;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    status = DictionaryStatus.UP_TO_DATE;
                }
            }
        }
        return status;
    }

    /**
     * Works without a service connection by reading the modification time of the downloaded file,
     * giving null when no non-empty file exists.
     */
    public Date whenLanguageUpdated(Language language) {
        Date d = null;
        Xt9LDB ldb = Xt9LDB.get(language);
        if (ldb != null) {
            Context packageContext = SolutionType.Texting.createSolutionPackageContext(mContext);
            String path = DownloadedFileUtil.getDownloadedLdbPath(packageContext, ldb.getLdbId());
            if (!TextUtils.isEmpty(path)) {
                File ldbFile = new File(path);
                long modified = ldbFile.lastModified();
                if (modified > 0) {
                    d = new Date(modified);
                }
            }
        }
        return d;
    }

    /**
     * Returns the service's answer to downloadDict, or false when disconnected, when the language
     * is unknown or when the call fails.
     */
    public boolean startUpdate(Language language) {
        boolean result = false;
        if (mDictService != null) {
            Xt9LDB ldb = Xt9LDB.get(language);
            if (ldb != null) {
                try {
                    result = mDictService.downloadDict(ldb.getLdbId());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public void cancelUpdate(Language language) {
        if (mDictService != null) {
            Xt9LDB ldb = Xt9LDB.get(language);
            if (ldb != null) {
                try {
                    mDictService.cancelUpdate(ldb.getLdbId());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A failed call stores a null doc_source, replacing any earlier value.
     */
    private void loadLegalDocument() {
        if (mDictService != null) {
            String source = null;
            try {
                source = mDictService.getLegalDocSource();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mLegalDocIntent.putExtra("doc_source", source);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // asInterface yields the object itself when the service runs in this process and a Proxy
        // otherwise.
        mDictService = IDictServiceBinder.Stub.asInterface(service);
        registerServiceListener();
        // Loading here gives the Intent its doc_source before it is first requested.
        loadLegalDocument();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // From here on, service calls return their defaults until onServiceConnected runs again
        // and sends the listener anew.
        mDictService = null;
    }
}
