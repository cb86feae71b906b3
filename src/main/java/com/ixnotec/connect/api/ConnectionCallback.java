package com.ixnotec.connect.api;

/**
 * Implement this interface to get notified when the application connects and
 * disconnects from the core
 */
public interface ConnectionCallback {
    /**
     * Called by the platform when the application has been successfully
     * connected to it
     * 
     * @param connId The id of the connection to the platform
     * @param flags A set of flags associated to this connection
     */
    void onConnected(int connId, int flags);

    /**
     * Called by the platform when it is terminating the application connection
     * for an unrecoverable error
     * 
     * @param reason The reason code for the termination
     */
    void onDisconnected(int reason);

    /**
     * Called by the platform to notify the application about the status of the
     * connection to the platform
     * 
     * @param statusCode A code indicating the nature of the notification.
     * @param msg A string describing the cause of the notification
     */
    void onConnectionStatus(int statusCode, String msg);
}
