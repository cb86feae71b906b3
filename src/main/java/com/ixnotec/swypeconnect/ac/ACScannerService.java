/*
 * Creates and runs account scanners. A scanner that has checked its inputs asks for a scan through
 * scheduleScan; scans run one after another on the service's own thread, and their words go to the
 * service's DLMConnector.
 */
package com.ixnotec.swypeconnect.ac;

import android.content.Context;

import com.ixnotec.connect.api.DLMConnector;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ACScannerService {

    public enum ScannerType {
        GMAIL
    }

    /**
     * Told how a started scan ended.
     */
    public interface ACScannerCallback {
        void onFailure(int reason, String message);

        void onSuccess();
    }

    private final Context context;
    private final DLMConnector connector;
    private final ExecutorService scans = Executors.newSingleThreadExecutor();

    public ACScannerService(Context context, DLMConnector connector) {
        this.context = context;
        this.connector = connector;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Creates a scanner of the given type that scans through this service.
     */
    public ACScanner createScanner(ScannerType type) {
        switch (type) {
            case GMAIL:
                return new ACScannerGmail(this);
            default:
                throw new IllegalArgumentException("no scanner for " + type);
        }
    }

    DLMConnector getConnector() {
        return connector;
    }

    void scheduleScan(final ACScanner scanner) {
        scans.execute(new Runnable() {
            @Override
            public void run() {
                scanner.scan();
            }
        });
    }
}
