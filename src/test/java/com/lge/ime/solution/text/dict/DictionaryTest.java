/*
 * Tests Xt9DictManager against a LanguageServer that DictionaryExample builds from the given
 * words. Before each test the server starts and connect binds a manager, and Events records the
 * callbacks as strings that the assertions search. The tests cover connection, per-language
 * status, download and install into the LDB root, cancelled and refused downloads, the legal
 * document activity and the case with no server.
 */
package com.lge.ime.solution.text.dict;

import static example.DictionaryExample.await;
import static example.DictionaryExample.connect;
import static example.DictionaryExample.offered;
import static example.DictionaryExample.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.WebView;

import com.lge.ime.definition.Language;
import com.lge.ime.solution.DictionaryStatus;

import example.DictionaryExample;
import example.DictionaryExample.Events;
import example.TextSolutionExample;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.util.Arrays;

import acserver.LanguageServer;

@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Events events = new Events();
    private LanguageServer server;
    private Xt9DictManager manager;

    /**
     * The server starts before connect, which reaches it while binding.
     */
    @Before
    public void connectToTheServer() throws Exception {
        events.print = false;
        server = DictionaryExample.server(Arrays.asList("xylophone", "zeppelin"));
        manager = connect(app, events);
    }

    /**
     * Closing after every test means each test gets its own server.
     */
    @After
    public void stopTheServer() {
        server.close();
    }

    /**
     * Installed dictionaries are files named by the decimal language id under the LDB root.
     */
    private File installed(int lid) {
        return new File(DownloadedFileUtil.getLdbRootDirectory(app), Integer.toString(lid));
    }

    @Test
    public void managerConnectsAndUnbinds() {
        assertTrue(events.events.contains("connected true"));
        // The manager is itself the service connection that was bound, and Robolectric records it
        // as unbound.
        app.unbindService(manager);
        assertTrue(Shadows.shadowOf(app).getUnboundServiceConnections().contains(manager));
    }

    @Test
    public void statusTellsInstalledMissingAndUnknownLanguages() {
        // English is installed with an update available, Korean is up to date, and a language with
        // no database is not installed and has a null status.
        assertTrue(manager.isInstalled(Language.English));
        assertEquals(DictionaryStatus.UPDATE_AVAILABLE, manager.getDictionaryStatus(Language.English));
        assertEquals(DictionaryStatus.UP_TO_DATE, manager.getDictionaryStatus(Language.Korean));
        Language unknown = TextSolutionExample.languageWithoutDatabase();
        assertFalse(manager.isInstalled(unknown));
        assertNull(manager.getDictionaryStatus(unknown));
    }

    @Test
    public void updateInstallsWhatXt9ThenLoads() throws Exception {
        // "xylophone" is offered only after the update reaches 100%, writes a non-empty file and
        // marks English up to date, so the solution loads the new file.
        assertFalse(offered(app, Language.English, "xyl").contains("xylophone"));
        assertTrue(update(manager, events, Language.English));
        assertTrue(events.events.contains("English 100%"));
        assertTrue(installed(DictionaryExample.ENGLISH).length() > 0);
        assertEquals(DictionaryStatus.UP_TO_DATE, manager.getDictionaryStatus(Language.English));
        assertTrue(offered(app, Language.English, "xyl").contains("xylophone"));

        assertTrue(update(manager, events, Language.German));
        assertTrue(offered(app, Language.German, "zug").contains("Zugspitze"));
    }

    @Test
    public void cancelledOrRefusedDownloadsInstallNothing() throws Exception {
        // startUpdate returns true, and the status reads UPDATING once the first French progress
        // event arrives; cancelling returns it to UPDATE_AVAILABLE, installs nothing and leaves
        // the cache directory empty.
        assertTrue(manager.startUpdate(Language.French));
        assertTrue(await(() -> events.events.stream().anyMatch(event -> event.startsWith("French "))));
        assertEquals(DictionaryStatus.UPDATING, manager.getDictionaryStatus(Language.French));
        manager.cancelUpdate(Language.French);
        assertTrue(await(() -> manager.getDictionaryStatus(Language.French) == DictionaryStatus.UPDATE_AVAILABLE));
        assertFalse(installed(DictionaryExample.FRENCH).exists());
        assertEquals(0, app.getCacheDir().list().length);

        // Spanish is refused: a failed event arrives and nothing is installed.
        update(manager, events, Language.Spanish);
        assertTrue(events.events.contains("Spanish failed"));
        assertFalse(installed(DictionaryExample.SPANISH).exists());
    }

    @Test
    public void legalDocumentIsShownAndClosed() {
        // The activity built from the manager's intent loads a document into the web view with a
        // base URL; the close button finishes it.
        Xt9LegalDocumentActivity activity = Robolectric.buildActivity(Xt9LegalDocumentActivity.class,
                manager.getIntentForLegalDocumentActivity()).setup().get();
        WebView webView = activity.findViewById(R.id.xt9_webview);
        assertTrue(Shadows.shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Terms of use"));
        activity.findViewById(R.id.xt9_webview_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTheServerNothingConnectsOrUpdates() throws Exception {
        // With the server closed and ac.server.url pointed at port 1 on the loopback address,
        // connect times out after 1000 without connecting, and startUpdate refuses.
        server.close();
        System.setProperty("ac.server.url", "http://127.0.0.1:1/");
        Events offline = new Events();
        offline.print = false;
        Xt9DictManager unconnected = connect(RuntimeEnvironment.getApplication(), offline, 1000);
        assertFalse(offline.events.contains("connected true"));
        assertFalse(unconnected.startUpdate(Language.English));
    }
}
