/*
 * Exercises ConnectResources on a worker thread. It covers named strings and images set at run
 * time, the fallback to the app's packaged strings, language-specific lookup with locale fallback,
 * and replacement sessions that rebuild one language's strings. Each test body runs through
 * offMain, and ConnectResourcesClient reaches the package-only methods for the first test.
 */
package com.ixnotec.connect.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class ConnectResourcesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the job on a new single-thread executor and blocks on its result. An exception from the
     * job, including a failed assertion, comes back wrapped in ExecutionException and so still
     * fails the test.
     */
    private static <T> T offMain(Callable<T> job) throws Exception {
        return Executors.newSingleThreadExecutor().submit(job).get();
    }

    @Test
    public void stringsAndImagesAreReadByName() throws Exception {
        offMain(() -> {
            ConnectResourcesClient resources = new ConnectResourcesClient(app);
            resources.putString("greeting", "hello");
            File png = new File(app.getCacheDir(), "logo.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // The image is 4 by 3 so that the width and height checks can tell this image
                // apart.
                Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            resources.putBitmap("logo", png.getPath());

            assertEquals("hello", resources.string("greeting"));
            // app_name is never set here, so "Text Input" has to come from the app's packaged
            // string resources.
            assertEquals("Text Input", resources.string("app_name"));
            // A key that is neither set nor packaged reads as null rather than throwing.
            assertNull(resources.string("no_such_string"));
            assertEquals(4, resources.bitmap("logo").getWidth());
            assertNull(resources.bitmap("no_such_image"));
            // the image map is stored, so a new instance still finds the image
            assertEquals(3, new ConnectResourcesClient(app).bitmap("logo").getHeight());
            return null;
        });
    }

    @Test
    public void languageStringFallsBackFromLocaleToLanguageToBareKey() throws Exception {
        offMain(() -> {
            ConnectResources resources = new ConnectResources(app, app.getFilesDir().getPath(),
                    app.getResources(), app.getPackageName());
            // The locales are written in two spellings, en-rUS and en_GB, and the reads below show
            // both are matched by en_US-style lookups.
            resources.setLanguageString("hi", "en-rUS", "Howdy");
            resources.setLanguageString("hi", "en_GB", "Hello");
            // en_US finds its own entry. en_AU has none and gets the English "Hello". fr_FR has no
            // French entry at all and falls through to the bare key, which holds "Howdy".
            assertEquals("Howdy", resources.getLanguageString("hi", "en_US"));
            assertEquals("Hello", resources.getLanguageString("hi", "en_AU"));
            assertEquals("Howdy", resources.getLanguageString("hi", "fr_FR"));
            return null;
        });
    }

    @Test
    public void languageUpdateSessionDropsStaleKeysAndClearingDropsTheRest() throws Exception {
        offMain(() -> {
            ConnectResources resources = new ConnectResources(app, app.getFilesDir().getPath(),
                    app.getResources(), app.getPackageName());
            // The first session writes hi and bye. The second writes only hi, so ending it drops
            // bye.
            resources.replaceResourcesBegin("de");
            resources.replaceResourcesString("hi", "de", "Hallo");
            resources.replaceResourcesString("bye", "de", "Tschuess");
            resources.replaceResourcesEnd("de");
            resources.replaceResourcesBegin("de");
            resources.replaceResourcesString("hi", "de", "Servus");
            resources.replaceResourcesEnd("de");
            // A language string is stored under its key with the upper-cased language code added,
            // so hi for de is read as hiDE.
            assertEquals("Servus", resources.getString("hiDE"));
            assertNull(resources.getString("byeDE"));
            // Clearing the language removes what the last session kept.
            resources.clearResourcesForLanguage("de");
            assertNull(resources.getString("hiDE"));
            return null;
        });
    }
}
