/*
 * Receives each outcome of a Command, from cancel, failure and IO errors to download progress and
 * responses; onRetry returns a boolean decision per attempt.
 */
package com.ixnotec.connect.comm;

public interface ResponseCallback extends ResponseListener {
    void onCancel(Command command);

    void onDownloadStatusResponse(Command command, int status, int progress);

    void onFailure(Command command);

    void onFileResponse(Response response);

    void onIOExceptionResponse(Command command);

    void onResponse(Response response);

    boolean onRetry(Command command, int attempt, int statusCode, String message);
}
