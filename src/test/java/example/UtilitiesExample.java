package example;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lge.ime.log.LDBLogEvent;
import com.lge.ime.log.LDBLoggerManager;
import com.lge.ime.log.LogFeature;
import com.lge.ime.log.Logger;
import com.lge.ime.log.LoggerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/*
 * Start of the logs and utilities: calls each part as the keyboard would and prints the result.
 * Input: -Dmessages=a,b (lines for the feature logger), -Devent=EVENT_EULA (an LDB event).
 * Run: mvn -B -q test -Dtest=UtilitiesExample -Dmessages=hello,world -Devent=EVENT_HELP
 */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        byte[] ram = new byte[4096];
        Logger.enableBlackBox(app, ram);
        Logger logger = LoggerManager.getLogger(LogFeature.DebugTemp);
        for (String message : System.getProperty("messages", "first,second").split(",")) {
            logger.log(message);
        }
        java.io.File dump = new java.io.File(app.getFilesDir(), "ramlog.txt");
        // Logger keeps its RamLogger private to the package; the example reads it to hand its
        // dump to LogPrinter, which closes the stream it is given, so it writes to a file.
        java.lang.reflect.Field box = Logger.class.getDeclaredField("sBlackBox");
        box.setAccessible(true);
        com.lge.ime.logutil.RamLogger ramLogger = (com.lge.ime.logutil.RamLogger) box.get(null);
        java.io.FileOutputStream out = new java.io.FileOutputStream(dump);
        new com.lge.ime.logutil.LogPrinter(ramLogger.dumpLog()).print(out);
        System.out.println("RAM log dump:\n" + new String(java.nio.file.Files.readAllBytes(dump.toPath())));

        LDBLoggerManager.sendMessage(app,
                LDBLogEvent.valueOf(System.getProperty("event", "EVENT_EULA")));
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            intent = Shadows.shadowOf(app).getNextStartedService();
        }
        System.out.println("LDB intent: " + intent + " extras " + (intent != null ? intent.getExtras() : null));
    }
}
