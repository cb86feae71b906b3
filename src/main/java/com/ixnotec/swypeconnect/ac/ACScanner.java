/*
 * Base of the account scanners. It keeps the scan position (currentProcess, the last item
 * scanned) and the time of the last successful scan in the app's preferences under the key the
 * subclass names, so a new scanner goes on where the last one stopped. A subclass checks its
 * inputs in start, and the service then runs its scan, which brackets the work with startScan and
 * endScan and feeds the words it finds into a bucket from getBucket.
 */
package com.ixnotec.swypeconnect.ac;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixnotec.connect.api.DLMConnector.ScannerBucket;
import com.ixnotec.connect.common.SupportedLanguages;
import com.ixnotec.connect.util.Logger;

import java.util.Collections;
import java.util.List;

public abstract class ACScanner {

    private static final String PREFERENCES = "ac_scanner";
    private static final Logger.Log log = Logger.getLog(Logger.LoggerType.DEVELOPER, "ACScanner");

    final ACScannerService service;
    private final String lastRunKey;
    private final SharedPreferences preferences;

    /** Language cores that learn the scanned words. */
    final List<Integer> scanCoreList = Collections.singletonList(SupportedLanguages.ALPHA_CORE);
    /** The most items one scan takes. */
    int maxToProcess;
    /** The last item scanned; the next scan starts after it. */
    int currentProcess;
    ACScannerService.ACScannerCallback callback;

    ACScanner(ACScannerService service, String lastRunKey) {
        this.service = service;
        this.lastRunKey = lastRunKey;
        preferences = service.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        currentProcess = preferences.getInt(lastRunKey + "_POSITION", 0);
    }

    abstract void fail(int code, String message);

    abstract ACScannerService.ScannerType getType();

    abstract void scan();

    /**
     * @throws ACScannerException 103 without a callback
     */
    public void start(ACScannerService.ACScannerCallback callback) throws ACScannerException {
        if (callback == null) {
            throw new ACScannerException(103, "ACScannerCallback must be provided");
        }
    }

    ScannerBucket getBucket(List<Integer> cores, int wordQuality, boolean sentenceBased) {
        return service.getConnector().createScannerBucket(cores, wordQuality, sentenceBased);
    }

    void startScan() {
        log.d(getType(), " scan starts at ", currentProcess);
    }

    void endScan(boolean ok) {
        if (ok) {
            preferences.edit().putInt(lastRunKey + "_POSITION", currentProcess)
                    .putLong(lastRunKey, System.currentTimeMillis()).commit();
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }
}
