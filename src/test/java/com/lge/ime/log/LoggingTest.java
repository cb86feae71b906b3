package com.lge.ime.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.lge.ime.logutil.LogPrinter;
import com.lge.ime.logutil.RamLogger;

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
        logger.log(Log.DEBUG, "second %d", 2);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new LogPrinter(Logger.sBlackBox.dumpLog()).print(out);
        String dump = out.toString();
        assertTrue(dump, dump.indexOf("DebugTemp\tfirst") >= 0);
        assertTrue(dump, dump.indexOf("second 2") > dump.indexOf("first"));
    }

    @Test
    public void ramLogDumpsOnceAfterWrapEndingAtArrayEndAndEmptyBufferTakesEvents()
            throws Exception {
        // Key records are 20 bytes: six fill a 60-byte ring twice and leave the write position
        // at the array end.
        RamLogger ring = new RamLogger(new byte[60]);
        for (int i = 1; i <= 6; i++) {
            ring.LogKeyEvent(1, i, 0);
        }
        // Dumped on its own thread, so that a dump that never ends fails the test.
        byte[][] dump = new byte[1][];
        Thread dumper = new Thread(() -> dump[0] = ring.dumpLog());
        dumper.setDaemon(true);
        dumper.start();
        dumper.join(5000);
        byte[] dumped = dump[0];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new LogPrinter(dumped).print(out);
        assertEquals(60, dumped.length);
        assertTrue(out.toString(), out.toString().matches("(?s).*4,0.*5,0.*6,0\\s*"));

        RamLogger empty = new RamLogger(new byte[0]);
        empty.LogKeyEvent(1, 4, 0);
        empty.LogMotionEvent(1, 0, 1, 1);
        assertEquals(0, empty.dumpLog().length);
    }

    @Test
    public void ldbEventBecomesStartServiceIntent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LDBLoggerManager.sendMessage(app, LDBLogEvent.EVENT_EULA);
        Intent intent = nextStartedService(app);
        assertEquals("com.lge.mlt.service.intent.action.APPEND_USER_LOG", intent.getAction());
        assertEquals("com.lge.mlt", intent.getPackage());
        assertEquals("com.lge.ime", intent.getStringExtra("pkg_name"));
        assertEquals(LDBLoggingConstant.LDB_IME_EULA, intent.getStringExtra("feature_name"));

        // An argument that is no int goes out as text; an int as the integer extra.
        LDBLoggerManager.sendMessage(app, LDBLogEvent.EVENT_VIB, 1.5, 2);
        intent = nextStartedService(app);
        assertEquals(LDBLoggingConstant.LDB_IME_VIB, intent.getStringExtra("feature_name"));
        assertEquals("1.5", intent.getStringExtra("extend_text"));
        assertEquals(2, intent.getIntExtra("extend_integer", 0));
    }

    private static Intent nextStartedService(Application app) throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            intent = Shadows.shadowOf(app).getNextStartedService();
        }
        return intent;
    }
}
