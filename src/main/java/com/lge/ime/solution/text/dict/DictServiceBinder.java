/*
 * Bridges a dictionary-download client to the ACManager connection service. Construction
 * configures and starts the manager, fetches the LANGUAGE service, and registers existing language
 * files once the DEVICE service has a device id. Binder calls then query state and start or cancel
 * per-language downloads. Each download reports through a DownloadFileProcessor, which pulls the
 * current listener back from this object via getServiceListener. ACManager callbacks track one
 * foreground and one background connection id, adjust the concurrent-connection limit, and forward
 * connect and disconnect events to the listener given to setListener.
 */
package com.lge.ime.solution.text.dict;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.ixnotec.swypeconnect.ac.ACConfiguration;
import com.ixnotec.swypeconnect.ac.ACDeviceService;
import com.ixnotec.swypeconnect.ac.ACException;
import com.ixnotec.swypeconnect.ac.ACLanguageDownloadService;
import com.ixnotec.swypeconnect.ac.ACLegalDocuments;
import com.ixnotec.swypeconnect.ac.ACManager;
import com.ixnotec.swypeconnect.ac.ACService;

import java.util.ArrayList;
import java.util.List;

public class DictServiceBinder extends IDictServiceBinder.Stub implements DownloadFileProcessor.ListenerProvider, ACManager.ACConnectionCallback {

    private static final String TAG = DictServiceBinder.class.getSimpleName();

    private static final String APPLICATION_ID = "LG";
    private static final String CUSTOMER_STRING = "EXAMPLESTRING";
    /**
     * Service names passed to ACManager; loadDownloadService and runDeviceSetup later request
     * "LANGUAGE" and "DEVICE" by these same strings.
     */
    private static final String[] ENABLED_SERVICES = new String[] {"DEVICE", "LANGUAGE"};
    private static final int MAX_CONNECTION_FOR_CHARGED_NET = 1;
    private static final int MAX_CONNECTION_FOR_WIFI = 5;
    private static final int MAX_CONNECTION_DEFAULT = 3;
    private static final int NO_CONNECTION = -1;
    private static final int UPDATE_INTERVAL_SEC = 2678400;  // 31day x 24h x 60m x 60s
    /**
     * Filled by the static block with the LID of each Xt9Language value.
     */
    private static final List SUPPORTED_LID_LIST = new ArrayList();
    private static final int LEGAL_DOC_TYPE = 1;

    private final ACLanguageDownloadService mDownloadService;
    private final ACManager mACManager;
    private final Context mContext;
    /**
     * Holds the id of the first connection reported with the foreground flag, or NO_CONNECTION
     * before that and after a matching disconnect; connected only fills it while it holds
     * NO_CONNECTION.
     */
    private int mFGConnection = NO_CONNECTION;
    private int mBGConnection = NO_CONNECTION;
    private IDictServiceListener mServiceListener;
    /**
     * Set before the loop in addSupportedLanguages, so existing language files are registered at
     * most once even though both the constructor and the device callback can trigger it.
     */
    private boolean mIsSupportedLangAdded = false;
    /**
     * Maps a LID to the flavor name that downloadDict passes instead of making a plain language
     * download; only the three Chinese variants have entries.
     */
    private static final SparseArray LANGUAGE_FLAVORS = new SparseArray();

    static {
        for (Xt9Language lang : Xt9Language.values()) {
            SUPPORTED_LID_LIST.add(lang.getLID());
        }
        LANGUAGE_FLAVORS.put(Xt9Language.ChineseSimplified.getLID(), "GB18030_xt9_big");
        LANGUAGE_FLAVORS.put(Xt9Language.ChineseTraditional.getLID(), "Big5_bpmf_pinyin_CJ_xt9_big");
        LANGUAGE_FLAVORS.put(Xt9Language.ChineseHongkong.getLID(), "Big5HKSCS_bpmf_pinyin_CJ_xt9_big");
    }

    /**
     * Order matters here. The manager is configured and started before services are fetched, and
     * mDownloadService must be assigned before runDeviceSetup, because addSupportedLanguages does
     * nothing while it is null.
     */
    DictServiceBinder(Context context) {
        mContext = context;
        mACManager = new ACManager(context, APPLICATION_ID, ENABLED_SERVICES);
        initACManager();
        mDownloadService = loadDownloadService();
        runDeviceSetup();
    }

    /**
     * Returns the LANGUAGE service, or null when ACManager throws. If legal document type 1 is not
     * yet accepted, the code fetches it and records acceptance before requesting the service.
     */
    private ACLanguageDownloadService loadDownloadService() {
        ACService service = null;

        try {
            ACLegalDocuments legal = mACManager.getLegalDocuments();
            if (legal != null) {
                if (!legal.userHasAcceptedDocumentByType(LEGAL_DOC_TYPE)) {
                    legal.getDocumentByType(LEGAL_DOC_TYPE);
                    legal.userAcceptDocumentByType(LEGAL_DOC_TYPE);
                }
            }
            service = mACManager.getService("LANGUAGE");
        } catch (ACException e) {
            e.printStackTrace();
        }

        // Casting null yields null, and every method that uses the download service checks for
        // that first.
        return (ACLanguageDownloadService) service;
    }

    private void runDeviceSetup() {
        ACDeviceService deviceService = null;
        try {
            deviceService = (ACDeviceService) mACManager.getService("DEVICE");
        } catch (ACException e) {
            e.printStackTrace();
        }

        if (deviceService == null) {
            Log.e(TAG, "Could not get the device service");
        } else {
            // The callback covers a device that registers later, and the getDeviceId check below
            // covers one that was already registered; the mIsSupportedLangAdded flag keeps the two
            // paths from adding twice.
            deviceService.registerCallback(new ACDeviceService.ACDeviceCallback() {
                @Override
                public void deviceRegistered(String deviceId) {
                    addSupportedLanguages();
                }

                @Override
                public void swyperId(String swyperId) {

                }
            });

            String registeredDeviceId = deviceService.getDeviceId();
            if (TextUtils.isEmpty(registeredDeviceId) == false) {
                addSupportedLanguages();
            }
        }
    }

    /**
     * Walks every Xt9LDBFileEnum value and hands each non-empty path to the download service with
     * addExistingLanguage, skipping null entries and empty paths. If mDownloadService is null, the
     * flag stays false and nothing is added.
     */
    final void addSupportedLanguages() {
        if (mDownloadService != null && !mIsSupportedLangAdded) {
            mIsSupportedLangAdded = true;

            for (Xt9LDBFileEnum ldbfe : Xt9LDBFileEnum.values()) {
                if (ldbfe != null) {
                    String path = ldbfe.getPath();
                    if (!TextUtils.isEmpty(path)) {
                        mDownloadService.addExistingLanguage(path);
                    }
                }
            }
        }
    }

    private void initACManager() {
        ACConfiguration config = mACManager.getConfiguration();

        if (null != config) {
            try {
                config.setCustomerString(CUSTOMER_STRING);
                config.backgroundData(true, false, false);
                config.foregroundData(true, true, true);
                config.setRefreshInterval(UPDATE_INTERVAL_SEC);
                config.setConcurrentConnectionLimit(MAX_CONNECTION_DEFAULT);
                // Registers this object so connected, disconnected and connectionStatus receive
                // events; this is done before start is called.
                mACManager.registerConnectionCallback(this);
                mACManager.setCoreVersions("11.0", "11.0", "11.0", "11.0");
                if (!mACManager.isConnectStarted()) {
                    mACManager.start();
                }
            } catch (ACException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setListener(IBinder listener) {
        // A null binder clears the listener, and every callback then skips notification because
        // each checks for null.
        if (listener == null) {
            mServiceListener = null;
        } else {
            mServiceListener = IDictServiceListener.Stub.asInterface(listener);
        }
    }

    @Override
    public boolean isConnectionInitialized() {
        return mACManager.isConnectInitialized();
    }

    @Override
    public boolean isDownloading(int lid) {
        return DownloadFileProcessor.isDownloading(lid);
    }

    @Override
    public boolean isUpdateAvailable(int lid) {
        if (mDownloadService == null) {
            return false;
        }
        List languages = mDownloadService.getUpdatableLanguages();
        // contains autoboxes lid to an Integer, and a null list from the service counts as no
        // update.
        return (languages != null && languages.contains(lid));
    }

    @Override
    public boolean downloadDict(int lid) {
        boolean result = false;
        if (mDownloadService != null) {
            try {
                DownloadFileProcessor fileProcessor = new DownloadFileProcessor(mContext, lid, this);
                String flavor = (String)LANGUAGE_FLAVORS.get(lid);

                if (TextUtils.isEmpty(flavor)) {
                    mDownloadService.downloadLanguage(lid, fileProcessor);
                } else {
                    mDownloadService.downloadLanguageFlavor(lid, flavor, fileProcessor);
                }
                result = true;
            } catch (ACException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public void cancelUpdate(int lid) {
        if (mDownloadService != null) {
            try {
                mDownloadService.cancelDownload(lid);
            } catch (ACException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getLegalDocSource() {
        String source = null;
        ACLegalDocuments legal = mACManager.getLegalDocuments();
        if (legal == null) {
            Log.e(TAG, "Legal document is null");
        } else {
            source = legal.getDocumentByType(LEGAL_DOC_TYPE);
        }
        return source;
    }

    @Override
    public void connected(int iConnectionID, int iConnectFlags) {
        // A slot is only filled while it holds NO_CONNECTION, so a later connection with the same
        // flag is ignored and leaves the limit unchanged. Example: flags 3 with both slots empty
        // store the id in both slots and set isConnectionSet.
        boolean isConnectionSet = false;

        // bit 1: foreground connection
        if ((iConnectFlags & 1) != 0 && mFGConnection == NO_CONNECTION) {
            mFGConnection = iConnectionID;
            isConnectionSet = true;
        }

        // bit 2: background connection
        if ((iConnectFlags & 2) != 0 && mBGConnection == NO_CONNECTION) {
            mBGConnection = iConnectionID;
            isConnectionSet = true;
        }

        if (isConnectionSet) {
            ACConfiguration config = mACManager.getConfiguration();

            if (config == null) {
                return;
            }

            // Id 1 raises the limit to 5 and id 0 lowers it to 1. Any other id keeps the current
            // limit, which initACManager sets to 3.
            switch (iConnectionID) {
                case 1:
                    try {
                        config.setConcurrentConnectionLimit(MAX_CONNECTION_FOR_WIFI);
                    } catch (ACException e) {
                        e.printStackTrace();
                    }
                    break;

                case 0:
                    try {
                        config.setConcurrentConnectionLimit(MAX_CONNECTION_FOR_CHARGED_NET);
                    } catch (ACException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void disconnected(int iConnectionID) {
        // Each slot is cleared when it holds the given id, so the next connected call can fill it
        // again.
        if (iConnectionID == mFGConnection) {
            mFGConnection = NO_CONNECTION;
        }

        if (iConnectionID == mBGConnection) {
            mBGConnection = NO_CONNECTION;
        }

        // The listener is told of every disconnect, even when no slot was cleared.
        if (mServiceListener != null) {
            try {
                mServiceListener.disconnected();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void connectionStatus(int status, String message) {
        Log.v(TAG, "connectionStatus(" + status + ", " + message + ")");

        // status 13: connection established
        if (status == 13) {
            try {
                if (mServiceListener != null) {
                    mServiceListener.connected();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IDictServiceListener getServiceListener() {
        return mServiceListener;
    }
}
