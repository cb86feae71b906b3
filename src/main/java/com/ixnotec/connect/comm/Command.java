/*
 * One request to the connect server: its family and name (the URL path), the HTTP method, a JSON
 * body from its parameters or a file to send, extra headers, and the callback that receives its
 * outcome. A command is canceled by setting canceled; the connector checks it while it runs.
 */
package com.ixnotec.connect.comm;

import java.util.Map;

public class Command {

    public enum REQUEST_TYPE {
        USER, BACKGROUND
    }

    public enum DATA_SOURCE {
        JSON, FILE
    }

    public final String commandFamily;
    public final String command;
    public String method = "POST";
    public Map<String, String> extraHeaders;
    public String sendFileLocation;
    public boolean hasBody;
    public DATA_SOURCE dataSource = DATA_SOURCE.JSON;
    public Map<String, Object> parameters;
    public boolean notifyDownloadStatus;
    public volatile boolean canceled;
    public boolean handleIOException;
    public REQUEST_TYPE requestType = REQUEST_TYPE.BACKGROUND;
    public String downloadFile;
    public ResponseCallback callback;
    /** The answer of the last attempt. */
    Response response;
    /** Retries asked for so far; handed to ResponseCallback.onRetry as the attempt number. */
    int attempts;

    public Command(String commandFamily, String command, Map<String, Object> parameters, ResponseCallback callback) {
        this.commandFamily = commandFamily;
        this.command = command;
        this.parameters = parameters;
        this.hasBody = parameters != null;
        this.callback = callback;
    }

    public String getContentType() {
        return DATA_SOURCE.JSON.equals(dataSource) ? "application/json" : "application/octet-stream";
    }

    public String shortString() {
        return commandFamily + "/" + command;
    }
}
