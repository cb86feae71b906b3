package com.lge.ime.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lge.ime.logutil.LogPrinter;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/*
 * Logs as the keyboard writes them: a feature's Logger into the RAM black box, dumped by
 * LogPrinter, and LDB events turned into start-service intents.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    @Test
    public void loggerWritesThroughToRamLogAndPrinterDumpsItInOrder() {
        Logger.enableBlackBox(RuntimeEnvironment.getApplication(), new byte[1024]);
        Logger logger = LoggerManager.getLogger(LogFeature.DebugTemp);
        logger.log("first");
        logger.log(3, "second %d", 2);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new LogPrinter(Logger.sBlackBox.dumpLog()).print(out);
        String dump = out.toString();
        assertTrue(dump, dump.indexOf("DebugTemp\tfirst") >= 0);
        assertTrue(dump, dump.indexOf("second 2") > dump.indexOf("first"));
    }

    @Test
    public void ldbEventBecomesStartServiceIntent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LDBLoggerManager.sendMessage(app, LDBLogEvent.EVENT_EULA);
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            intent = Shadows.shadowOf(app).getNextStartedService();
        }
        assertEquals("com.lge.mlt.service.intent.action.APPEND_USER_LOG", intent.getAction());
        assertEquals("com.lge.mlt", intent.getPackage());
        assertEquals("com.lge.ime", intent.getStringExtra("pkg_name"));
        assertEquals(LDBLoggingConstant.LDB_IME_EULA, intent.getStringExtra("feature_name"));
    }
}
