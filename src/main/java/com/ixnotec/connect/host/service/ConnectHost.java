/*
 * The host side of the connect client in this process: it owns the command queue that talks to
 * the server through HttpConnector (server from the system property connect.server.url, else the
 * build's address), and routes internal messages on its own thread to the ConnectHandlers
 * registered for their ids, its own HostCategoryHandler first. It is the MessageSendingBus that the connector reads its context,
 * device, session and SSL settings from. No licence check has passed, so isLicensed stays false.
 */
package com.ixnotec.connect.host.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.ixnotec.connect.comm.Command;
import com.ixnotec.connect.comm.CommandQueue;
import com.ixnotec.connect.comm.MessageSendingBus;
import com.ixnotec.connect.internal.ConnectHandler;
import com.ixnotec.connect.internal.common.InternalMessages;
import com.ixnotec.connect.system.Connectivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Sets up the host's plumbing in its constructor: a preferences store for the device id, a
 * HandlerThread whose looper runs every host message, the CommandQueue with its own sending
 * thread, and the built-in category handler. Messages sent through any sendMessageToHost or
 * postMessage variant are queued on that looper, so handlers run one at a time, in send order, on
 * that thread. Commands instead go to the queue and run on its thread. Enum messages travel as
 * their ordinal, which is what handlers list in getMessageIDs.
 */
public class ConnectHost implements MessageSendingBus, HostInterface, Handler.Callback {

    /**
     * Used only when the connect.server.url system property is unset.
     */
    static final String DEFAULT_SERVER_URL = "https://api.connect.example/";

    private final Context context;
    private final Connectivity connectivity;
    private final SharedPreferences preferences;
    private final Handler handler;
    private final List<ConnectHandler> handlers = new ArrayList<>();
    private final CommandQueue commandQueue;
    /**
     * Null until resetSession sets one; generateBody sends whatever is here as the session.
     */
    private String sessionId;

    public ConnectHost(Context context) {
        this.context = context;
        connectivity = new Connectivity(context);
        preferences = context.getSharedPreferences("connect_host", Context.MODE_PRIVATE);
        HandlerThread thread = new HandlerThread("ConnectHost");
        thread.start();
        handler = new Handler(thread.getLooper(), this);
        // The CommandQueue constructor calls getConnectivity on this host, so connectivity must
        // already be assigned; it also starts the queue's thread.
        commandQueue = new CommandQueue(this, System.getProperty("connect.server.url", DEFAULT_SERVER_URL));
        // Registered last, once the handler and queue exist; the category handler reads this
        // host's context for its preferences.
        registerHandler(new HostCategoryHandler(this));
    }

    public void sendCommand(Command command) {
        commandQueue.add(command);
    }

    public synchronized void registerHandler(ConnectHandler connectHandler) {
        handlers.add(connectHandler);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Targets are collected under the lock and called outside it, so a handler may call
        // registerHandler while handling without disturbing this iteration. A handler that lists
        // the same id twice is called twice.
        List<ConnectHandler> targets = new ArrayList<>();
        synchronized (this) {
            for (ConnectHandler connectHandler : handlers) {
                for (int id : connectHandler.getMessageIDs()) {
                    if (id == msg.what) {
                        targets.add(connectHandler);
                    }
                }
            }
        }
        for (ConnectHandler connectHandler : targets) {
            connectHandler.handleMessage(handler, msg);
        }
        // Always reports the message as handled, even when no handler claimed its id.
        return true;
    }

    @Override
    public void sendMessageToHost(int what, Bundle bundle) {
        Message message = handler.obtainMessage(what);
        // A null bundle leaves the data unset, so handlers that call getData get an empty Bundle.
        if (bundle != null) {
            message.setData(bundle);
        }
        handler.sendMessage(message);
    }

    @Override
    public void sendMessageToHost(InternalMessages internalMessages, Bundle bundle) {
        sendMessageToHost(internalMessages.ordinal(), bundle);
    }

    @Override
    public void postMessage(InternalMessages internalMessages) {
        sendMessageToHost(internalMessages.ordinal(), null);
    }

    @Override
    public void postMessage(InternalMessages internalMessages, Bundle bundle) {
        sendMessageToHost(internalMessages.ordinal(), bundle);
    }

    @Override
    public void invalidAccount() {
        postMessage(InternalMessages.MESSAGE_HOST_ACCOUNT_INVALIDATED);
    }

    /** Forgets the device id and the session; the next request gets a new device id. */
    @Override
    public void resetDevice() {
        preferences.edit().remove("device_id").apply();
        resetSession(null);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void sendBroadcast(Intent intent) {
        context.sendBroadcast(intent);
    }

    @Override
    public synchronized String getDeviceId() {
        // Creates and stores a random UUID on first use; the lock keeps two first callers from
        // storing different ids.
        String deviceId = preferences.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }

    @Override
    public Connectivity getConnectivity() {
        return connectivity;
    }

    @Override
    public synchronized String getSessionId() {
        return sessionId;
    }

    @Override
    public synchronized void resetSession(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public boolean isLicensed() {
        return false;
    }

    @Override
    public Long getNextLicenseCheckin() {
        return null;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public Object getHostService(HostService service) {
        // A new BuildSettings on each call for HOST_BUILD_SETTINGS, and null for every other
        // service.
        return service == HostService.HOST_BUILD_SETTINGS ? new BuildSettings() : null;
    }

    @Override
    public String getMinimumSSLProtocol() {
        // Passed to CustomProtocolSocketFactory.createSocketFactory, this minimum enables TLSv1.2
        // and TLSv1.3 where the platform supports them.
        return "TLSv1.2";
    }
}
