/*
 * The connect client's entry point. It is created with the app's id and the names of the services
 * it enables, configured through getConfiguration, and started: start registers the device with
 * the server on a background thread, fetches the server's language list and then reports the
 * connection to the registered callbacks (status 13 when established; the connection id is 1 on
 * wifi and 0 on other networks; flag 1 when foreground data may use the network, flag 2 for
 * background data). The server is ACBuildConfig's url unless the system property ac.server.url
 * names another.
 */
package com.ixnotec.swypeconnect.ac;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixnotec.connect.util.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ACManager {

    /**
     * Told how the connection to the server changes.
     */
    public interface ACConnectionCallback {
        void connected(int connectionId, int connectFlags);

        void disconnected(int connectionId);

        void connectionStatus(int status, String message);
    }

    /**
     * Codes passed to connectionStatus by report: 13 follows the connected call on success, and 14
     * is the only call a callback gets when connect fails.
     */
    static final int STATUS_CONNECTED = 13;
    static final int STATUS_FAILED = 14;
    /**
     * Used for both the connect and the read timeout in open, so a stalled server fails a request
     * after about 10 seconds in either phase.
     */
    private static final int TIMEOUT_MS = 10000;

    static final Logger.Log log = Logger.getLog(Logger.LoggerType.DEVELOPER, "ACManager");

    final Context context;
    final String applicationId;
    final SharedPreferences preferences;
    /**
     * A fixed-size list view of the constructor's array, used only for membership checks by
     * getService and connect.
     */
    private final List<String> enabledServices;
    private final ACBuildConfig buildConfig = new ACBuildConfig();
    private final ACConfiguration configuration;
    private final List<ACConnectionCallback> callbacks = new ArrayList<ACConnectionCallback>();
    /**
     * One instance per service name, created lazily by getService and guarded by that method's
     * lock.
     */
    private final Map<String, ACService> services = new HashMap<String, ACService>();
    private final ACLegalDocuments legalDocuments;
    /**
     * Read once by connect when it builds the registration, so setCoreVersions must be called
     * before start for the versions to be sent; until then an empty array is sent.
     */
    private String[] coreVersions = new String[0];
    /**
     * Set as soon as start is called, before any network work, so it does not mean the
     * registration succeeded.
     */
    private volatile boolean started;
    /**
     * Set on the background thread only after registration and the language refresh both succeed;
     * it stays false after any failure.
     */
    private volatile boolean initialized;

    public ACManager(Context context, String applicationId, String[] enabledServices) {
        this.context = context;
        this.applicationId = applicationId;
        this.enabledServices = Arrays.asList(enabledServices);
        preferences = context.getSharedPreferences("ac_manager", Context.MODE_PRIVATE);
        configuration = new ACConfiguration(buildConfig.minimumRefreshInterval);
        legalDocuments = new ACLegalDocuments(this);
    }

    String serverUrl() {
        String url = System.getProperty("ac.server.url", buildConfig.url);
        return url.endsWith("/") ? url : url + "/";
    }

    public ACConfiguration getConfiguration() {
        return configuration;
    }

    public ACLegalDocuments getLegalDocuments() {
        return legalDocuments;
    }

    public void registerConnectionCallback(ACConnectionCallback callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    public void setCoreVersions(String alpha, String chinese, String japanese, String korean) {
        coreVersions = new String[] {alpha, chinese, japanese, korean};
    }

    public boolean isConnectStarted() {
        return started;
    }

    public boolean isConnectInitialized() {
        return initialized;
    }

    /**
     * @throws ACException 10 for a service this manager was not created with
     */
    public synchronized ACService getService(String name) throws ACException {
        if (!enabledServices.contains(name)) {
            throw new ACException(10, "service not enabled: " + name);
        }
        ACService service = services.get(name);
        if (service == null) {
            if ("DEVICE".equals(name)) {
                service = new ACDeviceService(this);
            } else if ("LANGUAGE".equals(name)) {
                service = new ACLanguageDownloadService(this);
            } else {
                throw new ACException(11, "unknown service: " + name);
            }
            services.put(name, service);
        }
        return service;
    }

    /**
     * Connects on a background thread; the callbacks hear the outcome.
     */
    public void start() {
        // Each call starts a new thread and a new registration; nothing prevents two connects from
        // running at once.
        started = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        }, "ACManager").start();
    }

    /**
     * The order matters: the device id is saved before the language refresh, initialized is set
     * before the DEVICE service hears the id, and success is reported last. Any exception (non-200
     * answer, missing deviceId, service error) skips every later step.
     */
    private void connect() {
        try {
            JSONObject registration = new JSONObject();
            registration.put("application", applicationId);
            registration.put("customer", configuration.customerString);
            registration.put("coreVersions", new org.json.JSONArray(Arrays.asList(coreVersions)));
            // Empty on first run; the id the server answers with replaces it below and is sent
            // back on later starts.
            registration.put("deviceId", preferences.getString("deviceId", ""));
            JSONObject answer = new JSONObject(new String(request("device/register", registration.toString()),
                    StandardCharsets.UTF_8));
            String deviceId = answer.getString("deviceId");
            // commit writes synchronously, which is acceptable here because this runs on the
            // background thread.
            preferences.edit().putString("deviceId", deviceId).commit();
            if (enabledServices.contains("LANGUAGE")) {
                ((ACLanguageDownloadService) getService("LANGUAGE")).refreshLanguages();
            }
            initialized = true;
            if (enabledServices.contains("DEVICE")) {
                ((ACDeviceService) getService("DEVICE")).registered(deviceId);
            }
            report(true, "connected to " + serverUrl());
        } catch (Exception e) {
            log.e("connect failed: ", e.getMessage());
            // String.valueOf turns a null exception message into the text "null", so callbacks
            // never receive a null message.
            report(false, String.valueOf(e.getMessage()));
        }
    }

    private void report(boolean connected, String message) {
        List<ACConnectionCallback> listeners;
        synchronized (callbacks) {
            // Callbacks are copied under the lock and called outside it, so a callback may
            // register another during delivery without a concurrent-modification failure.
            listeners = new ArrayList<ACConnectionCallback>(callbacks);
        }
        int connectionId = onWifi() ? 1 : 0;
        // Maps wifi to index 0 and any other network to index 1 of the data arrays. Example: off
        // wifi with foregroundData[1] true and backgroundData[1] false gives flags 1; with both
        // true it gives 3.
        int network = connectionId == 1 ? 0 : 1;
        int flags = (configuration.foregroundData[network] ? 1 : 0) | (configuration.backgroundData[network] ? 2 : 0);
        for (ACConnectionCallback callback : listeners) {
            if (connected) {
                callback.connected(connectionId, flags);
                callback.connectionStatus(STATUS_CONNECTED, message);
            } else {
                callback.connectionStatus(STATUS_FAILED, message);
            }
        }
    }

    private boolean onWifi() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // No connectivity manager or no active network counts as not wifi, so an offline device
        // reports connection id 0.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    HttpURLConnection open(String path) throws IOException {
        // Only creates the connection with its timeouts; nothing is sent until request writes a
        // body or asks for the response code.
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl() + path).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Reads until the stream returns -1, since a read into a non-empty buffer returns at least
        // one byte otherwise.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    byte[] get(String path) throws IOException {
        return request(path, null);
    }

    /**
     * Sends a GET, or a POST of the JSON when there is one.
     *
     * @throws IOException also for an answer other than 200
     */
    private byte[] request(String path, String json) throws IOException {
        HttpURLConnection connection = open(path);
        try {
            if (json != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Asking for the response code sends the request; any status other than 200, including
            // other 2xx codes, is treated as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + path);
            }
            try (InputStream in = connection.getInputStream()) {
                return readAll(in);
            }
        } finally {
            // Runs after the body is read and also when writing or the status check throws.
            connection.disconnect();
        }
    }
}
