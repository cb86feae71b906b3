/*
 * Drives the connect host and client against a local ConnectServer and prints each outcome.
 * Commands go from ConnectHost to the server, and their answers, retries and failures land in a
 * Recorder whose blocking queue the test thread drains with next(). The second part builds a
 * ConnectClient on the same kind of host and uses its category service. Catalog, dictionary and
 * living-language callbacks all land in one CategoryRecorder, which next(prefix) filters. Each
 * phase aims connect.server.url at its own server through host() before the host is created, and
 * the last phase closes its server first, so the host's commands meet no server.
 */
package example;

import com.ixnotec.connect.api.AddonDictionariesService;
import com.ixnotec.connect.api.CatalogService;
import com.ixnotec.connect.api.LivingLanguageService;
import com.ixnotec.connect.comm.Command;
import com.ixnotec.connect.comm.Response;
import com.ixnotec.connect.comm.ResponseCallback;
import com.ixnotec.connect.host.service.ConnectHost;
import com.ixnotec.connect.internal.CategoryServiceInternal;
import com.ixnotec.connect.internal.ConnectClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import connectserver.ConnectServer;

/*
 * Start of the connect client's server link: the host (ConnectHost) sends commands through its
 * command queue and HttpConnector to the local stand-in server (stubs/java/connectserver), pointed
 * at by connect.server.url, and prints what reaches each command's callback: answers in order, a
 * retry after the server asks for a delay, an error status answered twice (one retry, then the
 * failure) and the server down; after each the queue goes on with the next command.
 * Input: -Dname=Ada (sent with the session request), -Dstatus=503 (the error status answered),
 * -Ddelay=1 (seconds the server asks the client to wait).
 * Then the category service, started by the connect client: the catalog (two keyboards and their
 * bundle, free or to buy) and one item downloaded; the add-on dictionaries listed, one downloaded,
 * installed and removed; a living-language update requested.
 * -Dwords=aspirin,ibuprofen (the words of the dictionary that is installed).
 * Run: mvn -B -q test -Dtest=ConnectExample -Dstatus=500
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectExample {

    /** A command's callback that records each outcome as a line; retries while attempts <= maxRetries. */
    public static class Recorder implements ResponseCallback {
        /**
         * Callbacks may run on another thread than the test, and the blocking queue lets them add
         * events while next() waits.
         */
        public final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
        private final int maxRetries;

        public Recorder(int maxRetries) {
            this.maxRetries = maxRetries;
        }

        /**
         * Waits at most 20 seconds for the next outcome and returns "nothing" on timeout, so a
         * missing callback shows in the output instead of hanging the run.
         */
        public String next() throws InterruptedException {
            String event = events.poll(20, TimeUnit.SECONDS);
            return event == null ? "nothing" : event;
        }

        @Override
        public void onResponse(Response response) {
            events.add("response " + response.command.shortString() + " " + response.body);
        }

        @Override
        public void onFileResponse(Response response) {
            events.add("file " + response.command.shortString() + " " + response.file.length());
        }

        @Override
        public boolean onRetry(Command command, int attempt, int statusCode, String message) {
            events.add("retry " + command.shortString() + " attempt " + attempt + " code " + statusCode + " " + message);
            // The return value decides whether the command is tried again: with maxRetries 1,
            // attempt 1 returns true and attempt 2 returns false.
            return attempt <= maxRetries;
        }

        @Override
        public void onFailure(Command command) {
            events.add("failure " + command.shortString());
        }

        @Override
        public void onIOExceptionResponse(Command command) {
            events.add("io-exception " + command.shortString());
        }

        @Override
        public void onCancel(Command command) {
            events.add("cancel " + command.shortString());
        }

        @Override
        public void onDownloadStatusResponse(Command command, int status, int progress) {
            events.add("download " + command.shortString() + " " + progress + "%");
        }
    }

    /** The keyboard's side of the category callbacks: records each call as a line; installs by reading the file. */
    public static class CategoryRecorder implements CatalogService.CatalogCallback, CatalogService.CatalogItemDownloadCallback,
            AddonDictionariesService.AddonDictionaryListCallback, AddonDictionariesService.AddonDictionaryDownloadCallback,
            LivingLanguageService.Callback {
        /**
         * Filled by the category callbacks and drained on the test thread by next(prefix).
         */
        public final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();

        /**
         * Takes events in arrival order and throws away every one that does not start with the
         * prefix, so a skipped event is gone for later calls. It returns "nothing" once 20 seconds
         * pass with no event at all.
         */
        public String next(String prefix) throws InterruptedException {
            for (String event; (event = events.poll(20, TimeUnit.SECONDS)) != null; ) {
                if (event.startsWith(prefix)) {
                    return event;
                }
            }
            return "nothing";
        }

        public void catalogItemListChanged() { events.add("catalog changed"); }
        public void catalogSKUListChanged(List<String> skus) { events.add("price pending " + skus); }
        public void skuListAvailable(List<String> skus) { events.add("available " + skus); }
        public void skuListUnavailable(List<String> skus) { events.add("unavailable " + skus); }
        public void catalogItemsUpdateAvailable(List<CatalogService.CatalogItem> items) { events.add("updates " + items.size()); }
        public void dictionaryListChanged() { events.add("dictionaries changed"); }
        public void downloadPercentage(int percent) { events.add("progress " + percent + "%"); }
        public void downloadFailed(int reason) { events.add("download failed " + reason); }
        public void downloadStopped(int reason) { events.add("download stopped " + reason); }
        public void downloadProgress(int id, int type, int language, String locale, String country, int percent) { events.add("living progress " + percent); }
        public void subscriptionAdded(int id, int type, int language, String locale, String country, int count) { events.add("subscription added " + id + " " + locale + " " + count); }
        public void subscriptionUpdated(int id, int type, int language, String locale, String country, int count) { events.add("subscription updated " + id + " " + locale + " " + count); }
        public void subscriptionRemoved(int id, int type, int language, String locale, String country) { events.add("subscription removed " + id); }
        public void updatesAvailable(boolean pending) { events.add("updates pending " + pending); }

        /**
         * Records the downloaded file's UTF-8 text with newlines turned into commas, so the file
         * prints on one line. Returns true after reading and false if reading throws.
         */
        public boolean downloadComplete(File file) {
            try {
                events.add("installed " + new String(Files.readAllBytes(file.toPath()), "UTF-8").replace('\n', ','));
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * One line per catalog item; a bundle also lists the SKUs it bundles and how many base items
     * are attached.
     */
    public static String describe(CatalogService.CatalogItem item) {
        String text = item.getSKU() + " " + item.getType() + " \"" + item.getTitle() + "\" " + (item.isFree() ? "free" : "to buy")
                + (item.isPurchased() ? " purchased" : "") + (item.isInstalled() ? " installed" : "");
        return item instanceof CatalogService.CatalogItemBundle ? text + " bundles " + ((CatalogService.CatalogItemBundle) item).getBundledCatalogItemSKUList()
                + " attached " + ((CatalogService.CatalogItemBundle) item).getBundledBaseCatalogItemList().size() : text;
    }

    public static String describe(AddonDictionariesService.AddonDictionary dictionary) {
        return dictionary.getDictionary() + " \"" + dictionary.getName() + "\" (" + dictionary.getCategory() + ", language " + dictionary.getLanguage() + ")"
                + (dictionary.isInstalled() ? " installed" : " not installed");
    }

    /** The server's catalog: two free keyboards and a bundle of both (not free); two dictionaries. */
    public static void offer(ConnectServer server, String words) throws Exception {
        // The sixth argument names the SKUs a bundle holds, comma separated; the single keyboards
        // pass null there.
        server.addCatalogItem("kb.ocean", "501", "KEYBOARD", "Ocean", true, null, "ocean theme");
        server.addCatalogItem("kb.forest", "502", "KEYBOARD", "Forest", false, null, "forest theme");
        server.addCatalogItem("bundle.nature", "503", "BUNDLE", "Nature", false, "kb.ocean,kb.forest", "nature bundle");
        // The first dictionary's words come from -Dwords split on commas, so "aspirin,ibuprofen"
        // gives two words; the second dictionary's words are fixed.
        server.addDictionary("601", "Medicine", "Health", 265, words.split(","));
        server.addDictionary("602", "Sailing", "Sports", 265, "jib", "halyard");
        server.addSubscription(701, 265, "en_US", "US", 42);
    }

    public static ConnectHost host(ConnectServer server) {
        // Set before the host is created, so the new host is aimed at this server's base URL; a
        // later call overwrites the property for the next host.
        System.setProperty("connect.server.url", server.baseUrl());
        return new ConnectHost(RuntimeEnvironment.getApplication());
    }

    public static Command command(String family, String name, String key, String value, Recorder recorder) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put(key, value);
        return new Command(family, name, parameters, recorder);
    }

    @Test
    public void run() throws Exception {
        String name = System.getProperty("name", "Ada");
        int status = Integer.getInteger("status", 503);
        int delay = Integer.getInteger("delay", 1);
        // One recorder serves all three session phases and allows one retry per command.
        Recorder recorder = new Recorder(1);
        try (ConnectServer server = new ConnectServer()) {
            ConnectHost host = host(server);
            host.sendCommand(command("session", "create", "name", name, recorder));
            // Two commands are queued back to back, and their two answers are read in the order
            // sent.
            host.sendCommand(command("session", "create", "name", name + " again", recorder));
            System.out.println(recorder.next());
            System.out.println(recorder.next());
            System.out.println("server received: " + server.received());

            // The server asks for a delay only on its next session/create, so the following
            // command yields a retry event and then its answer.
            server.delayOnce("session/create", delay);
            host.sendCommand(command("session", "create", "name", name, recorder));
            System.out.println(recorder.next());
            System.out.println(recorder.next());

            // Two error answers use up the recorder's single retry. The four events read below
            // cover the retries, the failure and the answer to the command queued after it.
            server.failWith("session/create", status, 2);
            host.sendCommand(command("session", "create", "name", name, recorder));
            host.sendCommand(command("session", "create", "name", name + " after the error", recorder));
            for (int i = 0; i < 4; i++) {
                System.out.println(recorder.next());
            }
        }
        try (ConnectServer server = new ConnectServer()) {
            offer(server, System.getProperty("words", "aspirin,ibuprofen"));
            // The category service comes from a ConnectClient wrapped around a host aimed at the
            // second server, which was loaded with the catalog beforehand.
            CategoryServiceInternal categories = new ConnectClient(host(server)).getCategoryService();
            CategoryRecorder events = new CategoryRecorder();
            // The recorder implements every callback kind, so the cast picks which one is
            // registered; each later cast adds another kind.
            categories.registerCallback((CatalogService.CatalogCallback) events);
            System.out.println(events.next("catalog changed"));
            for (CatalogService.CatalogItem item : categories.getCatalogItems()) {
                System.out.println("  " + describe(item));
            }
            // The recorder is also the download callback, so waiting for "installed" sees the line
            // added by downloadComplete.
            categories.downloadCatalogItem("kb.ocean", events);
            System.out.println(events.next("installed"));

            categories.registerCallback((AddonDictionariesService.AddonDictionaryListCallback) events);
            System.out.println(events.next("dictionaries changed"));
            for (AddonDictionariesService.AddonDictionary dictionary : categories.getAddonDictionaries()) {
                System.out.println("  " + describe(dictionary));
            }
            categories.installDictionary("601", events);
            // Waits in order for full progress, then the installed words, then the list change;
            // any events in between are discarded.
            System.out.println(events.next("progress 100%"));
            System.out.println(events.next("installed"));
            System.out.println(events.next("dictionaries changed"));
            for (AddonDictionariesService.AddonDictionary dictionary : categories.getAddonDictionaries()) {
                System.out.println("  " + describe(dictionary));
            }
            categories.uninstallDictionary("601");
            System.out.println(events.next("dictionaries changed"));
            // Two list changes are awaited after the uninstall before the list is printed again.
            System.out.println(events.next("dictionaries changed"));
            for (AddonDictionariesService.AddonDictionary dictionary : categories.getAddonDictionaries()) {
                System.out.println("  " + describe(dictionary));
            }

            categories.registerCallback((LivingLanguageService.Callback) events);
            // The living-language callback is registered before the request, so the subscription
            // and pending-update events it causes are heard.
            categories.requestUpdate();
            System.out.println(events.next("subscription"));
            System.out.println(events.next("updates pending"));
        }
        // The server closes at the end of this block, leaving the host aimed at a closed address.
        ConnectHost host;
        try (ConnectServer server = new ConnectServer()) {
            host = host(server);
        }
        // Both commands meet no server, and each outcome is read from the recorder with its
        // 20-second limit.
        host.sendCommand(command("session", "create", "name", name, recorder));
        host.sendCommand(command("session", "create", "name", name + " again", recorder));
        System.out.println("server down: " + recorder.next());
        System.out.println("server down: " + recorder.next());
    }
}
