/*
 * Holds a connection's URL, timeout in seconds and compression threshold, set once through the
 * create factory and exposed only by getters.
 */
package com.ixnotec.connect.comm;

public class PersistantConnectionConfig {
    private int compressionThreshold;
    private int timeout;
    private String url;

    /**
     * Protected, so outside the package and subclasses instances come only from create.
     */
    protected PersistantConnectionConfig() {
    }

    /**
     * No argument is checked; a null URL or zero timeout is stored as given.
     */
    public static PersistantConnectionConfig create(String url, int timeoutSeconds, int compressThreshold) {
        PersistantConnectionConfig result = new PersistantConnectionConfig();
        result.url = url;
        result.timeout = timeoutSeconds;
        result.compressionThreshold = compressThreshold;
        return result;
    }

    public String getURL() {
        return this.url;
    }

    public int getTimeoutSeconds() {
        return this.timeout;
    }

    public int getCompressionThreshold() {
        return this.compressionThreshold;
    }
}
