/*
 * Counts the bytes each command sends and receives, for the data-usage figures; mark starts the
 * timing of one request.
 */
package com.ixnotec.connect.comm;

import android.os.SystemClock;

public class AnalyticsDataUsageScribe {

    private long markTime;
    private long bytesSent;
    private long bytesReceived;

    public synchronized void mark() {
        markTime = SystemClock.elapsedRealtime();
    }

    public synchronized void writeRequest(Command command, long length) {
        bytesSent += Math.max(0, length);
    }

    public synchronized void writeResponse(Command command, int length) {
        bytesReceived += Math.max(0, length);
    }

    public synchronized long getBytesSent() {
        return bytesSent;
    }

    public synchronized long getBytesReceived() {
        return bytesReceived;
    }
}
