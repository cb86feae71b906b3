/*
 * Logs the bytes each command sends and receives and the time the exchange took, for the
 * data-usage figures; mark starts the timing of one request.
 */
package com.ixnotec.connect.comm;

import android.os.SystemClock;

import com.ixnotec.connect.util.Logger;

public class AnalyticsDataUsageScribe {

    private final Logger.Log log = Logger.getLog(Logger.LoggerType.DEVELOPER, "DataUsage");
    private long markTime;

    public synchronized void mark() {
        markTime = SystemClock.elapsedRealtime();
    }

    public void writeRequest(Command command, long length) {
        log.d(command.shortString(), " sent ", length, " bytes");
    }

    public synchronized void writeResponse(Command command, int length) {
        log.d(command.shortString(), " received ", length, " bytes after ", SystemClock.elapsedRealtime() - markTime, " ms");
    }
}
