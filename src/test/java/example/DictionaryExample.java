/*
 * Runs the keyboard's side of Xt9DictManager against a LanguageServer whose URL goes into
 * ac.server.url. connect() makes Robolectric hand out the real Xt9DictService binder, and the
 * manager then connects and reports through an Events listener. Every wait goes through await,
 * which sleeps and idles the main looper in 20 ms steps so that posted callbacks run, checking the
 * recorded events at each step. Updates, a cancel and a refused download are judged by listener
 * events, statuses and files under the LDB root directory. offered() builds a fresh Xt9 each time
 * to see which words a typed prefix brings.
 */
package example;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.webkit.WebView;

import com.lge.ime.definition.Language;
import com.lge.ime.solution.DictionaryManager;
import com.lge.ime.solution.text.Xt9;
import com.lge.ime.solution.text.dict.DownloadedFileUtil;
import com.lge.ime.solution.text.dict.Xt9DictManager;
import com.lge.ime.solution.text.dict.Xt9DictService;
import com.lge.ime.solution.text.dict.Xt9LegalDocumentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import acserver.LanguageServer;

/*
 * Start of the dictionaries: plays only the keyboard's side of Xt9DictManager (binds, asks, starts
 * and cancels updates, opens the legal document) against the language-server stand-in
 * (stubs/java/acserver) on 127.0.0.1; Robolectric plays the system that binds the service.
 * Input: -Dwords=xylophone,zeppelin (the English update's new words).
 * Run: mvn -B -q test -Dtest=DictionaryExample -Dwords=quokka,quinoa
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryExample {

    /**
     * Ids the server serves languages under; Integer.toString of each gives the installed file's
     * name, so English's file is "265".
     */
    public static final int ENGLISH = 0x109;
    public static final int GERMAN = 0x107;
    public static final int SPANISH = 0x10a;
    public static final int FRENCH = 0x10c;

    /** The keyboard's dictionary listener: it prints and keeps each event. */
    public static class Events implements DictionaryManager.DictionaryEventListener {
        /**
         * Events in arrival order; the wait conditions search this list for the exact lines built
         * by say.
         */
        public final List<String> events = new ArrayList<>();
        public boolean print = true;

        /**
         * Every callback goes through here, so the list and the printed lines stay the same.
         */
        void say(String event) {
            events.add(event);
            if (print) {
                System.out.println("  " + event);
            }
        }

        public void onConnected(boolean connected) {
            say("connected " + connected);
        }

        public void onUpdateProgress(Language language, int percent) {
            say(language + " " + percent + "%");
        }

        public void onUpdateFailed(Language language) {
            say(language + " failed");
        }
    }

    /** A server offering English, German (newer than the preloaded ones), Spanish (refused) and French (slow). */
    public static LanguageServer server(List<String> englishWords) throws Exception {
        LanguageServer server = new LanguageServer();
        server.addLanguage(ENGLISH, "LG_1100_r1-59_ENubUN_xt9_ALM3.ldb", englishWords);
        server.addLanguage(GERMAN, "LG_1100_r1-31_DEusUN_xt9_2.ldb", Arrays.asList("Zugspitze", "Zeitgeist"));
        server.addLanguage(SPANISH, "LG_1100_r1-36_ESusUN_xt9_2.ldb", Arrays.asList("hola"));
        server.addLanguage(FRENCH, "LG_1100_r1-42_FRusUN_xt9_2.ldb", Arrays.asList("bonjour", "baguette"));
        // Spanish is offered but refused, and French is slowed, so they produce a failure and a
        // download that is still running when the cancel comes.
        server.refuse(SPANISH);
        server.slowDown(FRENCH, 300);
        server.setLegalDocument(1, "<html><body><h1>Terms of use</h1><p>Words you type stay on this device.</p></body></html>");
        // Set last, so the property names this server for the dictionary service.
        System.setProperty("ac.server.url", server.baseUrl());
        return server;
    }

    /** Lets the main looper run until the condition holds, for at most ten seconds. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        return await(condition, 10000);
    }

    public static boolean await(BooleanSupplier condition, int maxMillis) throws InterruptedException {
        // Runs at most maxMillis / 20 rounds: 10000 gives 500 rounds of a 20 ms sleep plus a
        // looper idle. Below 20 ms the loop never runs and only the final check counts.
        for (int i = 0; i < maxMillis / 20 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    /**
     * Makes the service bindable as the system would, then connects the manager; asks again once
     * bound if the connection came up before the manager listened.
     */
    public static Xt9DictManager connect(Application app, Events events) throws InterruptedException {
        return connect(app, events, 10000);
    }

    public static Xt9DictManager connect(Application app, Events events, int maxMillis) throws InterruptedException {
        // The real service is created by Robolectric and its binder is registered for its
        // component, so the manager's bind receives this binder.
        Xt9DictService service = Robolectric.buildService(Xt9DictService.class).create().get();
        IBinder binder = service.onBind(new Intent(app, Xt9DictService.class));
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Xt9DictService.class), binder);
        Xt9DictManager manager = new Xt9DictManager(app);
        // The listener is set before connecting, so the first connected event is not missed.
        manager.setDictionaryEventListener(events);
        manager.connectToServer();
        // Checks in 200 ms slices and calls connectToServer again after each slice that did not
        // connect, so 10000 ms allows up to 50 slices. The manager is returned even if no
        // connection came.
        for (int waited = 0; waited < maxMillis && !events.events.contains("connected true"); waited += 200) {
            if (!await(() -> events.events.contains("connected true"), 200)) {
                manager.connectToServer();
            }
        }
        return manager;
    }

    /** Starts a language's update and waits until it is installed or has failed. */
    public static boolean update(Xt9DictManager manager, Events events, Language language) throws InterruptedException {
        // The result says only whether the update started, not whether it finished. The wait below
        // ends on 100% or failed, matched through the language's string form, or after ten
        // seconds.
        boolean started = manager.startUpdate(language);
        await(() -> events.events.contains(language + " 100%") || events.events.contains(language + " failed"));
        return started;
    }

    /** The words the solution offers for the typed letters, from a fresh initialize. */
    public static List<String> offered(Application app, Language language, String typed) {
        TextSolutionExample.Host host = new TextSolutionExample.Host(language);
        host.print = false;
        // Xt9.onCreate runs before the Xt9 is built, with the host passed as both of its last two
        // arguments.
        Xt9.onCreate(app);
        Xt9 xt9 = new Xt9(app, host, host);
        TextSolutionExample.Keyboard qwerty = TextSolutionExample.qwerty(language);
        xt9.initialize(language, qwerty, null);
        TextSolutionExample.tap(xt9, qwerty, typed);
        xt9.terminate();
        // No candidates gives an empty list rather than null.
        return host.candidates == null ? List.of() : Arrays.asList(host.candidates);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> words = Arrays.asList(System.getProperty("words", "xylophone,zeppelin").split(","));
        try (LanguageServer server = server(words)) {
            Events events = new Events();
            System.out.println("connect:");
            Xt9DictManager manager = connect(app, events);

            System.out.println("status: English installed " + manager.isInstalled(Language.English) + ", "
                    + manager.getDictionaryStatus(Language.English) + "; Korean " + manager.getDictionaryStatus(Language.Korean)
                    + "; " + TextSolutionExample.languageWithoutDatabase() + " installed "
                    + manager.isInstalled(TextSolutionExample.languageWithoutDatabase()) + ", "
                    + manager.getDictionaryStatus(TextSolutionExample.languageWithoutDatabase()));

            // Takes the first three letters of the first new word, or fewer for a shorter word:
            // "xylophone" gives "xyl".
            String typed = words.get(0).substring(0, Math.min(3, words.get(0).length()));
            System.out.println("before the update, " + typed + " offers " + offered(app, Language.English, typed));
            System.out.println("update English: " + update(manager, events, Language.English));
            // The file is named by the decimal form of the server's id, so 0x109 gives "265".
            File ldb = new File(DownloadedFileUtil.getLdbRootDirectory(app), Integer.toString(ENGLISH));
            System.out.println("installed " + ldb.getName() + " (" + ldb.length() + " bytes), updated "
                    + manager.whenLanguageUpdated(Language.English) + ", now " + manager.getDictionaryStatus(Language.English));
            System.out.println("after the update, " + typed + " offers " + offered(app, Language.English, typed));
            System.out.println("update German: " + update(manager, events, Language.German));
            System.out.println("Zug offers " + offered(app, Language.German, "zug"));

            System.out.println("update French, then cancel:");
            manager.startUpdate(Language.French);
            // Waits for the first French progress event, so the cancel arrives while the download
            // runs.
            await(() -> events.events.stream().anyMatch(e -> e.startsWith("French ")));
            System.out.println("  status while downloading: " + manager.getDictionaryStatus(Language.French));
            manager.cancelUpdate(Language.French);
            // Waits until the status leaves UPDATING, then shows whether a French file or any
            // partial cache files remain.
            await(() -> manager.getDictionaryStatus(Language.French) != com.lge.ime.solution.DictionaryStatus.UPDATING);
            System.out.println("  French file " + new File(DownloadedFileUtil.getLdbRootDirectory(app), Integer.toString(FRENCH)).exists()
                    + ", partial files " + Arrays.toString(app.getCacheDir().list()));
            // The server refuses Spanish, so the wait ends on its failed event.
            System.out.println("update Spanish (refused): " + update(manager, events, Language.Spanish));

            Intent legal = manager.getIntentForLegalDocumentActivity();
            // setup() drives the activity to the resumed state using the manager's intent.
            ActivityController<Xt9LegalDocumentActivity> controller =
                    Robolectric.buildActivity(Xt9LegalDocumentActivity.class, legal).setup();
            Xt9LegalDocumentActivity activity = controller.get();
            WebView webView = activity.findViewById(com.lge.ime.solution.text.dict.R.id.xt9_webview);
            // The HTML shown is read from the last loadDataWithBaseURL call on the WebView.
            System.out.println("legal document shown: " + Shadows.shadowOf(webView).getLastLoadDataWithBaseURL().data);
            activity.findViewById(com.lge.ime.solution.text.dict.R.id.xt9_webview_close).performClick();
            System.out.println("close finishes the activity: " + activity.isFinishing());

            // The manager is the service connection it bound with, so it is what gets unbound.
            app.unbindService(manager);
            System.out.println("unbound: " + Shadows.shadowOf(app).getUnboundServiceConnections().contains(manager));
        }
    }
}
