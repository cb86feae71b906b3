/*
 * A per-tag debug logger. Once enableBlackBox has run, it copies every message into a shared
 * in-memory RamLogger. When enabled, it also prints to the Android log with a suffix of
 * milliseconds since the previous printed message and since the start time or the last
 * clearTimeStamp(). Loading the class installs a process-wide uncaught-exception handler that
 * dumps the black box to a private timestamped file and then passes the exception to the handler
 * that was the default before. The formatting overloads run String.format first, and all of them
 * feed log(int, String).
 */
package com.lge.ime.log;

import android.content.Context;
import android.util.Log;

import com.lge.ime.logutil.RamLogger;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * An object for debugging.
 * This class appends time stamps to the end of the message.
 */
public class Logger {
    /*package*/ static RamLogger sBlackBox = null;
    /*package*/ static Context sContext = null;
    /*package*/ static Thread.UncaughtExceptionHandler sDefaultUncaughtExceptionHandler =
            Thread.getDefaultUncaughtExceptionHandler();

    static {
        // Static initialisers run in order, so the previous default is saved above before this
        // replaces it, and the chain ends at that saved handler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
    }

    /**
     * Starting capacity of the reused message buffer; longer messages make it grow.
     */
    private static final int LOG_MESSAGE_LENGTH = 128;
    protected String mTag;
    private boolean mIsEnabled;
    /**
     * Base time for the second number in the printed suffix; reset by clearTimeStamp().
     */
    private long mTimeStarted;
    /**
     * Updated only while printing is enabled, so the first gap printed after enabling covers the
     * whole time it was disabled.
     */
    private long mTimePreviousLog;
    private StringBuilder mLogMessage = new StringBuilder(LOG_MESSAGE_LENGTH);
    /**
     * Level used by the overloads that take no level; Log.DEBUG until setLevel is called.
     */
    private int mPriorityLevel;

    /**
     * Create an instance of Logger and sets its name. Printing to the system log stays disabled
     * until {@link #setEnable(boolean)} is invoked with true.
     *
     * @param tag the name of this logger.
     */
    Logger(String tag) {
        mTag = tag;
        mIsEnabled = false;
        mPriorityLevel = Log.DEBUG;
        clearTimeStamp();
    }

    /**
     * Initialize Black Box
     *
     * @param context The context of the current application.
     * @param key The data passed to the Black Box.
     */
    public static void enableBlackBox(Context context, byte[] key) {
        // Only the first call with a non-null context takes effect; later calls keep the existing
        // black box and its key.
        if (sContext == null  && sBlackBox == null && context != null) {
            sContext = context;
            sBlackBox = new RamLogger(key);
        }
    }

    /**
     * Enables or disables printing of log messages to the system log.
     *
     * @param enable Whether log messages are printed or not.
     */
    public void setEnable(boolean enable) {
        mIsEnabled = enable;
    }

    /**
     * Sets the level used by {@link #log(String)}.
     *
     * @param level the level that the log message is printed to.
     */
    public void setLevel(int level) {
        mPriorityLevel = level;
    }

    /**
     * Records and shows an log message with the priority set level.
     *
     * @param msg the log message.
     */
    public void log(String msg) {
        log(mPriorityLevel, msg);
    }

    /**
     * Records and shows an log message with the priority set level. This method allows
     * applications to substitute the object into the target character position in the message.
     *
     * This method invokes {@link #log(int, String)}.
     *
     * @param msg the log message.
     * @param args the objects to be substituted as the arguments in the message.
     */
    public void log(String msg, Object... args) {
        // msg is a java.util.Formatter pattern, so a literal percent sign must be written as %%.
        String logMsg = String.format(msg, args);
        log(mPriorityLevel, logMsg);
    }

    /**
     * Records and shows an log message with delimited priority level. This method allows applications to
     * substitute the object into the target character position in the message.
     *
     * This method creates the log format and invokes {@link #log(int, String)}.
     *
     * @param level the level that log message is printed to.
     * @param msg the log message.
     * @param args the objects to be substituted as the arguments in the message.
     */
    public void log(int level, String msg, Object... args) {
        String logMsg = String.format(msg, args);
        log(level, logMsg);
    }

    /**
     * Records and shows an log message with specific priority level.
     *
     * @param level the level that log message is printed to.
     * @param msg the log message.
     */
    public void log(int level, String msg) {
        // The black box receives every message whether or not printing is enabled, and without the
        // time suffix.
        if (sBlackBox != null) {
            sBlackBox.Log(level, mTag, msg);
        }

        if (mIsEnabled) {
            // calc current time stamp
            long currentTime = System.currentTimeMillis();
            // Example: started at 1000, previous print at 1500, now 1700 gives the suffix
            // (200,700).
            long timeElapsed = currentTime - mTimePreviousLog;
            long fromStart = currentTime - mTimeStarted;
            mTimePreviousLog = currentTime;
            // The one buffer is cleared and reused instead of allocating a new one per message.
            mLogMessage.setLength(0);
            mLogMessage.append(msg).append("(").append(timeElapsed).append(",")
                        .append(fromStart).append(")");
            Log.println(level, mTag, mLogMessage.toString());
        }
    }

    /**
     * Clears every time stamp of this logger.
     */
    public void clearTimeStamp() {
        mTimeStarted = System.currentTimeMillis();
        mTimePreviousLog = mTimeStarted;
    }

    /**
     * Dumps the Black Box to a private file before passing the exception to the default handler.
     */
    private static class ExceptionHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // Both statics are set together in enableBlackBox, so without that call the dump is
            // skipped.
            if (Logger.sContext != null) {
                FileOutputStream os = null;
                try {
                   // The second-resolution timestamp gives a new file name for each second, and
                   // MODE_PRIVATE overwrites an existing file of the same name.
                   String fileName = "ImeLogDump" +
                       new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.KOREA).format(new Date());
                   os = Logger.sContext.openFileOutput(fileName, Context.MODE_PRIVATE);
                   Logger.sBlackBox.dumpLog(os);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Forwarded after the dump attempt, so the exception still reaches the handler that
            // was the default before this one.
            Logger.sDefaultUncaughtExceptionHandler.uncaughtException(thread, ex);
        }
    }
}
