/*
 * Gives the connect client's classes a tagged log. Each Log joins its arguments into one message
 * and writes it to android.util.Log under its tag.
 */
package com.ixnotec.connect.util;

public class Logger {

    private static final String DEFAULT_TAG = "Connect";

    public enum LoggerType {
        DEVELOPER
    }

    public static Log getLog(LoggerType type) {
        return getLog(type, DEFAULT_TAG);
    }

    public static Log getLog(LoggerType type, String tag) {
        return new Log(tag);
    }

    public static class Log {
        private final String tag;

        Log(String tag) {
            this.tag = tag;
        }

        private static String join(Object... parts) {
            StringBuilder message = new StringBuilder();
            for (Object part : parts) {
                message.append(part);
            }
            return message.toString();
        }

        public void d(Object... parts) {
            android.util.Log.d(tag, join(parts));
        }

        public void e(Object... parts) {
            android.util.Log.e(tag, join(parts));
        }

        public void v(Object... parts) {
            android.util.Log.v(tag, join(parts));
        }

        public void w(Object... parts) {
            android.util.Log.w(tag, join(parts));
        }
    }
}
