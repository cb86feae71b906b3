/*
 * Outcome of one processCommand call, reported by the connector to whoever runs the commands.
 * onRetry returns true when the command is sent again.
 */
package com.ixnotec.connect.comm;

public interface ConnectorCallback {
    void onSuccess(Command command);

    boolean onRetry(Command command, int delayedFor, int errorCode, String message);

    void onFailure(Command command, int errorCode, String message);

    void onIOException(Command command, int errorCode, String message);

    void onCancel(Command command);

    void onDownloadStatus(Command command, int progress, int total);
}
