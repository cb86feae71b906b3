/*
 * The host's side of the categories: it answers the category service's requests by sending
 * commands to the server and turns the answers into host messages. Lists of catalog items and
 * add-on dictionaries become SET_CATALOG_STATUS / SET_DICTIONARIES_STATUS (one "<id>_status" map
 * each), a category download reports progress and then INSTALL_READY with the downloaded file or
 * CATEGORY_DOWNLOAD_FAILED, and a living-language update becomes ADD/UPDATE_LIVING_LANGUAGE_INFO and
 * NOTIFY_LIVING_LANGUAGE_UPDATE_STATUS. Installed categories are kept in preferences.
 */
package com.ixnotec.connect.host.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixnotec.connect.comm.Command;
import com.ixnotec.connect.comm.Response;
import com.ixnotec.connect.comm.ResponseCallback;
import com.ixnotec.connect.internal.ConnectHandler;
import com.ixnotec.connect.internal.common.InternalMessages;
import com.ixnotec.connect.util.MapMarshal;
import com.ixnotec.connect.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles only the message ids it lists, on the host's message thread, while the Answer callbacks
 * it attaches to commands run later on the command queue's thread. Refresh messages send list
 * commands, and their answers are rebuilt into status bundles, with each entry marked installed or
 * available from the installed preferences. A download looks up whether the category came from the
 * catalog to choose between catalog and dictionary messages. Install-complete and unsubscribe
 * messages update the installed preferences. catalogCategories is shared by those two threads and
 * is guarded by locking on the map itself.
 */
class HostCategoryHandler implements ConnectHandler {

    /**
     * Sent as CATEGORY_TYPE in download-progress bundles.
     */
    private static final int CATEGORY_TYPE_DICTIONARY = 1;
    /**
     * Sent as CATEGORY_TYPE in living-language info bundles.
     */
    private static final int CATEGORY_TYPE_LIVING_LANGUAGE = 2;

    private final ConnectHost host;
    /**
     * Category id to true once the client reports a successful install; an absent key means
     * available.
     */
    private final SharedPreferences installed;
    /** Category id to SKU for the catalog's categories; the other categories are dictionaries. */
    private final Map<String, String> catalogCategories = new HashMap<>();
    /**
     * Ids of living-language subscriptions already reported. It is only touched from answers on
     * the queue's thread and is kept in memory only, so after a restart every id is reported as
     * added again.
     */
    private final Set<String> livingLanguageKnown = new HashSet<>();
    /**
     * Set by the hotword status message; while false, living-language refresh requests send
     * nothing.
     */
    private boolean livingLanguageEnabled = true;

    HostCategoryHandler(ConnectHost host) {
        this.host = host;
        installed = host.getContext().getSharedPreferences("connect_installed_categories", Context.MODE_PRIVATE);
    }

    @Override
    public String getHandlerName() {
        return "HostCategoryHandler";
    }

    @Override
    public void onPostUpgrade() {
    }

    @Override
    public int[] getMessageIDs() {
        // A fresh array on each call; ConnectHost compares msg.what against these ordinals to
        // route messages here.
        return new int[] {
                InternalMessages.MESSAGE_COMMAND_CATALOG_LIST_REFRESH.ordinal(),
                InternalMessages.MESSAGE_COMMAND_CDB_LIST_UPDATE.ordinal(),
                InternalMessages.MESSAGE_CLIENT_CATEGORY_DB_SUBSCRIBE_OR_DOWNLOAD.ordinal(),
                InternalMessages.MESSAGE_CLIENT_CATEGORY_DB_UNSUBSCRIBE.ordinal(),
                InternalMessages.MESSAGE_CLIENT_CATEGORY_INSTALL_COMPLETE.ordinal(),
                InternalMessages.MESSAGE_CLIENT_CATEGORY_LIVING_LANGUAGE_REFRESH.ordinal(),
                InternalMessages.MESSAGE_CLIENT_SET_CATEGORY_HOTWORD_STATUS.ordinal()
        };
    }

    @Override
    public void handleMessage(Handler handler, Message msg) {
        // Read for every message, but only the download, install-complete and unsubscribe cases
        // use it; null when the bundle lacks the key.
        String categoryId = msg.getData().getString("DEFAULT_KEY");
        switch (InternalMessages.fromInt(msg.what)) {
            case MESSAGE_COMMAND_CATALOG_LIST_REFRESH:
                send("catalog", "list", null, new Answer() {
                    @Override
                    public void onResponse(Response response) {
                        // Runs on the queue's thread; a missing items array still posts a catalog
                        // status, with an empty list.
                        catalogReceived(response.body.optJSONArray("items"));
                    }
                });
                return;
            case MESSAGE_COMMAND_CDB_LIST_UPDATE:
                send("dictionary", "list", null, new Answer() {
                    @Override
                    public void onResponse(Response response) {
                        dictionariesReceived(response.body.optJSONArray("dictionaries"));
                    }
                });
                return;
            case MESSAGE_CLIENT_CATEGORY_DB_SUBSCRIBE_OR_DOWNLOAD:
                download(categoryId);
                return;
            case MESSAGE_CLIENT_CATEGORY_INSTALL_COMPLETE:
                // arg1 is 1 when the client could not install the file.
                if (msg.arg1 != 1) {
                    // Any other arg1 marks the category installed, so later list refreshes report
                    // it as STATUS_INSTALLED.
                    installed.edit().putBoolean(categoryId, true).apply();
                }
                return;
            case MESSAGE_CLIENT_CATEGORY_DB_UNSUBSCRIBE:
                installed.edit().remove(categoryId).apply();
                // Posted back to this handler, it fetches the dictionary list again so the client
                // sees the category as available.
                host.postMessage(InternalMessages.MESSAGE_COMMAND_CDB_LIST_UPDATE);
                return;
            case MESSAGE_CLIENT_SET_CATEGORY_HOTWORD_STATUS:
                // DEFAULT_KEY is read as a boolean here; getBoolean gives false when it is absent.
                livingLanguageEnabled = msg.getData().getBoolean("DEFAULT_KEY");
                return;
            case MESSAGE_CLIENT_CATEGORY_LIVING_LANGUAGE_REFRESH:
                if (livingLanguageEnabled) {
                    send("livinglanguage", "update", null, new Answer() {
                        @Override
                        public void onResponse(Response response) {
                            livingLanguageReceived(response.body);
                        }
                    });
                }
                return;
            default:
                return;
        }
    }

    private String status(String categoryId) {
        // Only a stored true counts as installed; missing ids are available.
        return installed.getBoolean(categoryId, false) ? "STATUS_INSTALLED" : "STATUS_AVAILABLE";
    }

    private void catalogReceived(JSONArray items) {
        Bundle bundle = new Bundle();
        Map<String, String> categories = new HashMap<>();
        List<String> skus = new ArrayList<>();
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            String sku = item.optString("PROP_ID");
            String categoryId = item.optString("categoryId");
            // Keyed by SKU here, so a repeated SKU keeps its last category id but appears twice in
            // catalogList.
            categories.put(sku, categoryId);
            skus.add(sku);
            HashMap<String, String> props = properties(item);
            props.put("PROP_INSTALLEDSTATUS", status(categoryId));
            bundle.putSerializable(sku + "_status", props);
        }
        // Inverted to category id to SKU and merged into what earlier catalogs stored; entries are
        // only ever added, never removed.
        synchronized (catalogCategories) {
            for (Map.Entry<String, String> entry : categories.entrySet()) {
                catalogCategories.put(entry.getValue(), entry.getKey());
            }
        }
        bundle.putString("catalogCategoryList", MapMarshal.fromMap(categories));
        // SKUs in received order, joined by commas, e.g. "a,b".
        bundle.putString("catalogList", StringUtils.implode(skus, ","));
        host.postMessage(InternalMessages.MESSAGE_HOST_SET_CATALOG_STATUS, bundle);
    }

    private void dictionariesReceived(JSONArray dictionaries) {
        Bundle bundle = new Bundle();
        List<String> ids = new ArrayList<>();
        for (int i = 0; dictionaries != null && i < dictionaries.length(); i++) {
            JSONObject dictionary = dictionaries.optJSONObject(i);
            // This id is both the bundle key prefix and the installed-preferences key, so it must
            // match the id the client later downloads and reports.
            String id = dictionary.optString("PROP_CATEGORY_ID");
            ids.add(id);
            HashMap<String, String> props = properties(dictionary);
            props.put("PROP_INSTALLEDSTATUS", status(id));
            bundle.putSerializable(id + "_status", props);
        }
        bundle.putString("DictionaryList", StringUtils.implode(ids, ","));
        host.postMessage(InternalMessages.MESSAGE_HOST_SET_DICTIONARIES_STATUS, bundle);
    }

    private static HashMap<String, String> properties(JSONObject json) {
        HashMap<String, String> props = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Every value becomes a string through optString, so a number such as 3 is sent as
            // "3".
            props.put(key, json.optString(key));
        }
        return props;
    }

    private void download(final String categoryId) {
        final String sku;
        synchronized (catalogCategories) {
            // Read on the host thread under the map's lock; null means no catalog received so far
            // named this category, so it is treated as a dictionary.
            sku = catalogCategories.get(categoryId);
        }
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("id", categoryId);
        Command command = new Command("category", "download", parameters, new Answer() {
            @Override
            public void onFileResponse(Response response) {
                Bundle bundle = new Bundle();
                bundle.putString("DEFAULT_KEY", categoryId);
                bundle.putString("filePath", response.file.getPath());
                bundle.putString("sku", sku);
                // A null sku gives DICTIONARY_INSTALL_READY, anything else gives
                // CATALOG_INSTALL_READY.
                host.postMessage(sku == null ? InternalMessages.MESSAGE_HOST_DICTIONARY_INSTALL_READY : InternalMessages.MESSAGE_HOST_CATALOG_INSTALL_READY, bundle);
            }

            @Override
            public void onDownloadStatusResponse(Command command, int status, int progress) {
                Bundle bundle = new Bundle();
                bundle.putInt("download", progress);
                bundle.putString("dictionary", categoryId);
                bundle.putString("sku", sku);
                bundle.putInt("CATEGORY_TYPE", CATEGORY_TYPE_DICTIONARY);
                host.postMessage(sku == null ? InternalMessages.MESSAGE_HOST_DICTIONARY_DOWNLOAD_PROGRESS : InternalMessages.MESSAGE_HOST_CATALOG_DOWNLOAD_PROGRESS, bundle);
            }

            @Override
            void failed(Command command, int reason) {
                Bundle bundle = new Bundle();
                // Reason 1 is a failure status, 2 an I/O error and 3 a cancel, as set by Answer.
                bundle.putInt("DEFAULT_KEY", reason);
                bundle.putString("PROP_CATEGORY_ID", categoryId);
                host.postMessage(InternalMessages.MESSAGE_HOST_CATEGORY_DOWNLOAD_FAILED, bundle);
            }
        });
        // Asks for download status reports, which reach onDownloadStatusResponse above.
        command.notifyDownloadStatus = true;
        command.requestType = Command.REQUEST_TYPE.USER;
        host.sendCommand(command);
    }

    private void livingLanguageReceived(JSONObject update) {
        JSONArray subscriptions = update.optJSONArray("subscriptions");
        for (int i = 0; subscriptions != null && i < subscriptions.length(); i++) {
            JSONObject subscription = subscriptions.optJSONObject(i);
            // The id is tracked as text while the bundle carries optInt of the same field, so a
            // non-numeric id gives CATEGORY_ID 0.
            String id = subscription.optString("id");
            Bundle bundle = new Bundle();
            bundle.putInt("CATEGORY_ID", subscription.optInt("id"));
            bundle.putInt("CATEGORY_TYPE", CATEGORY_TYPE_LIVING_LANGUAGE);
            bundle.putInt("CATEGORY_COUNT", subscription.optInt("count"));
            bundle.putInt("CATEGORY_LANGUAGE_ID", subscription.optInt("language"));
            bundle.putString("CATEGORY_LOCALE", subscription.optString("locale"));
            bundle.putString("CATEGORY_COUNTRY", subscription.optString("country"));
            // Set.add is true only the first time an id is seen, which picks ADD; later refreshes
            // of that id pick UPDATE.
            host.postMessage(livingLanguageKnown.add(id) ? InternalMessages.MESSAGE_HOST_ADD_LIVING_LANGUAGE_INFO : InternalMessages.MESSAGE_HOST_UPDATE_LIVING_LANGUAGE_INFO, bundle);
        }
        Bundle status = new Bundle();
        // Posted after all subscriptions, even when the answer has none; pending defaults to
        // false.
        status.putBoolean("DEFAULT_KEY", update.optBoolean("pending"));
        host.postMessage(InternalMessages.MESSAGE_HOST_NOTIFY_LIVING_LANGUAGE_UPDATE_STATUS, status);
    }

    private void send(String family, String name, Map<String, Object> parameters, Answer answer) {
        host.sendCommand(new Command(family, name, parameters, answer));
    }

    /**
     * A command's callback for the host: no retries, and a failure (status or I/O) goes to failed,
     * which by default leaves the client's lists as they are.
     */
    private static class Answer implements ResponseCallback {
        @Override
        public void onResponse(Response response) {
        }

        @Override
        public void onFileResponse(Response response) {
        }

        @Override
        public void onDownloadStatusResponse(Command command, int status, int progress) {
        }

        @Override
        public boolean onRetry(Command command, int attempt, int statusCode, String message) {
            // Declining every retry means CommandQueue never puts a host command back on the
            // queue.
            return false;
        }

        @Override
        public void onFailure(Command command) {
            failed(command, 1);
        }

        @Override
        public void onIOExceptionResponse(Command command) {
            failed(command, 2);
        }

        @Override
        public void onCancel(Command command) {
            failed(command, 3);
        }

        /**
         * Overridden only by the download answer, so failures of the list and living-language
         * commands post nothing.
         */
        void failed(Command command, int reason) {
        }
    }
}
