/*
 * The legal documents (terms, privacy) the server serves by type, and whether the user accepted
 * each. A document is fetched once and kept; acceptance is kept in the manager's preferences.
 */
package com.ixnotec.swypeconnect.ac;

import android.util.SparseArray;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ACLegalDocuments {

    private final ACManager manager;
    private final SparseArray<String> documents = new SparseArray<String>();

    ACLegalDocuments(ACManager manager) {
        this.manager = manager;
    }

    public boolean userHasAcceptedDocumentByType(int type) {
        return manager.preferences.getBoolean("legal_accepted_" + type, false);
    }

    public void userAcceptDocumentByType(int type) {
        manager.preferences.edit().putBoolean("legal_accepted_" + type, true).commit();
    }

    /**
     * Fetches on a background thread, as the caller may be the main thread, and waits for it.
     *
     * @return the document's HTML, or null when the server does not give it
     */
    public synchronized String getDocumentByType(final int type) {
        String document = documents.get(type);
        if (document == null) {
            ExecutorService fetcher = Executors.newSingleThreadExecutor();
            try {
                document = fetcher.submit(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return new String(manager.get("legal/" + type), StandardCharsets.UTF_8);
                    }
                }).get(20, TimeUnit.SECONDS);
                documents.put(type, document);
            } catch (Exception e) {
                ACManager.log.e("legal document ", type, " not available: ", e.getMessage());
            } finally {
                fetcher.shutdown();
            }
        }
        return document;
    }
}
