/*
 * Base of the connectors that send a Command to the server. It holds the host bus, the connection
 * status, the callback and the data-usage scribe, opens the connection for a command (server URL
 * plus family/command), builds the JSON body, and turns a JSON or file answer into the command's
 * Response, which the queue hands to the command's callback once the command succeeded.
 */
package com.ixnotec.connect.comm;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public abstract class Connector {

    /** Bodies longer than this are sent gzipped. */
    static final int COMPRESS_THRESHOLD = 1024;

    protected final MessageSendingBus client;
    protected final CommandQueue.ConnectionStatus connectionStatus;
    protected final ConnectorCallback connectorCallback;
    protected final AnalyticsDataUsageScribe analyticsScribe;

    protected Connector(MessageSendingBus client, CommandQueue.ConnectionStatus connectionStatus, ConnectorCallback connectorCallback, AnalyticsDataUsageScribe analyticsScribe) {
        this.client = client;
        this.connectionStatus = connectionStatus;
        this.connectorCallback = connectorCallback;
        this.analyticsScribe = analyticsScribe;
    }

    /** Returns false when the command is to be tried again, true otherwise. */
    public abstract boolean processCommand(Command command, Transaction transaction, CommandQueue.NetworkExpirer expirer);

    protected boolean allowsOutput() {
        return true;
    }

    protected boolean shouldCompress(int length) {
        return length > COMPRESS_THRESHOLD;
    }

    /** A length of -1 (unknown) only needs some free space. */
    protected boolean hasSufficientSpace(int length) {
        return client.getContext().getCacheDir().getUsableSpace() > Math.max(length, 0);
    }

    protected HttpURLConnection connectToUrl(String serverURL, Command command) throws IOException, URISyntaxException {
        String base = serverURL.endsWith("/") ? serverURL : serverURL + "/";
        return (HttpURLConnection) new URI(base + command.commandFamily + "/" + command.command).toURL().openConnection();
    }

    protected byte[] generateBody(Command command) {
        HashMap<String, Object> parameters = new HashMap<>();
        if (command.parameters != null) {
            parameters.putAll(command.parameters);
        }
        parameters.put("device", client.getDeviceId());
        parameters.put("session", client.getSessionId());
        return new JSONObject(parameters).toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Reads a JSON answer into the command's response. A "delay" in it asks for the command again
     * after that many seconds and returns true.
     */
    protected boolean processResult(Response response, Command command, byte[] body) throws TransactionException {
        try {
            response.body = new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new TransactionException("invalid JSON: " + e.getMessage());
        }
        response.command = command;
        response.delayedFor = response.body.optInt("delay", 0);
        command.response = response;
        return response.delayedFor > 0;
    }

    /** A plain-text answer carries no data: the callback gets an empty body. */
    protected boolean processResult(Response response, Command command, int code) {
        response.command = command;
        response.body = new JSONObject();
        command.response = response;
        return false;
    }

    protected void processFileResult(Response response, Command command, File file) {
        response.command = command;
        response.file = file;
        command.response = response;
    }
}
