/*
 * Keeps one process-wide LDBLoggerHandler bound to the application Context of the most recent
 * caller, and creates and starts it on the first message. If a caller's application Context
 * differs by identity from the stored one, the old thread is quit and a new one is started for the
 * new Context before the event is posted.
 */
package com.lge.ime.log;

import android.content.Context;

/**
 * This class provides the method to send the message to LDB. Applications set LDB log message for
 * each specific event and it sends through this class. This class creates {@link LDBLogger} and
 * sends the message.
 */
public class LDBLoggerManager {
    private static LDBLoggerHandler sHandler;
    private static Context sContext;

    /**
     * Applications send a custom message to LDB. This creates internal log message thread in order
     * to run a non-IME thread. The thread sends LDB intent through {@link LDBLogger}.
     *
     * @param imeContext The context of the current application.
     * @param event The predefined LDB event.
     * @param args The arguments of the event.
     */
    public static void sendMessage(Context imeContext, LDBLogEvent event, Object... args) {
        if (imeContext == null) return;

        // Comparing application Contexts lets every component of one application share a single
        // handler thread.
        Context appContext = imeContext.getApplicationContext();
        if (sContext == null) {
            sContext = appContext;
        } else if (sContext != appContext) {
            sHandler.quit();
            sHandler = null;
            sContext = appContext;
        }

        if (sHandler == null) {
            sHandler = new LDBLoggerHandler(sContext);
            sHandler.start();
        }

        if (sHandler != null) {
            sHandler.sendMessage(event, args);
        }
    }
}
