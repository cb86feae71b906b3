/*
 * Hands out the Logger of a LogFeature, creating it on first use and keeping it for later calls.
 */
package com.lge.ime.log;

import java.util.EnumMap;

public class LoggerManager {
    private static final EnumMap<LogFeature, Logger> sLoggers =
            new EnumMap<LogFeature, Logger>(LogFeature.class);

    public static synchronized Logger getLogger(LogFeature feature) {
        Logger logger = sLoggers.get(feature);
        if (logger == null) {
            logger = new Logger(feature.name());
            sLoggers.put(feature, logger);
        }
        return logger;
    }
}
