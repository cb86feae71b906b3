/*
 * Drives the category service of a ConnectClient against a local ConnectServer that has been
 * primed through ConnectExample.offer. Each test registers a CategoryRecorder as one or more
 * callback types and reads events from it with next(), so events are checked in the order they
 * arrive. The tests cover listing and downloading catalog items, installing and removing an add-on
 * dictionary, failed or refused downloads, and living-language updates that depend on the
 * usage-collection setting.
 */
package com.ixnotec.connect.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixnotec.connect.api.AddonDictionariesService;
import com.ixnotec.connect.api.CatalogService;
import com.ixnotec.connect.api.LivingLanguageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import connectserver.ConnectServer;
import example.ConnectExample;
import example.ConnectExample.CategoryRecorder;

@RunWith(RobolectricTestRunner.class)
public class CategoryServiceTest {

    /**
     * Primes the server before the client connects, then returns the client's category service.
     * The word list given here comes back later in the "installed aspirin,ibuprofen" event.
     */
    private static CategoryServiceInternal start(ConnectServer server) throws Exception {
        ConnectExample.offer(server, "aspirin,ibuprofen");
        return new ConnectClient(ConnectExample.host(server)).getCategoryService();
    }

    /**
     * Turns catalog items and add-on dictionaries into text through ConnectExample.describe and
     * sorts it, so comparisons don't depend on the order the service returns items in. Any other
     * item type fails the cast with ClassCastException.
     */
    private static List<String> described(List<?> items) {
        List<String> lines = new ArrayList<>();
        for (Object item : items) {
            lines.add(item instanceof CatalogService.CatalogItem ? ConnectExample.describe((CatalogService.CatalogItem) item)
                    : ConnectExample.describe((AddonDictionariesService.AddonDictionary) item));
        }
        Collections.sort(lines);
        return lines;
    }

    @Test
    public void catalogListsItemsAndBundleWithTheServersFlagsAndInstallsADownload() throws Exception {
        try (ConnectServer server = new ConnectServer()) {
            CategoryServiceInternal categories = start(server);
            CategoryRecorder events = new CategoryRecorder();
            // The cast picks which callback interface the recorder is registered as, since the
            // same recorder object implements several of them.
            categories.registerCallback((CatalogService.CatalogCallback) events);
            // Registering is expected to produce a catalog-changed event at once, and it is read
            // off before the list is checked.
            assertEquals("catalog changed", events.next("catalog changed"));
            assertEquals(Arrays.asList("bundle.nature BUNDLE \"Nature\" to buy bundles [kb.ocean, kb.forest] attached 2",
                    "kb.forest KEYBOARD \"Forest\" to buy", "kb.ocean KEYBOARD \"Ocean\" free"), described(categories.getCatalogItems()));
            // A price lookup is expected only for items that are to buy: the forest keyboard and
            // the nature bundle, but not the free ocean keyboard.
            String pending = events.next("price pending");
            assertTrue(pending.contains("kb.forest") && pending.contains("bundle.nature") && !pending.contains("kb.ocean"));

            // The recorder doubles as the download callback. A finished download reports the
            // install and then a catalog change, and after that the ocean item's description ends
            // in "installed".
            categories.downloadCatalogItem("kb.ocean", events);
            assertEquals("installed ocean theme", events.next("installed"));
            assertEquals("catalog changed", events.next("catalog changed"));
            assertTrue(described(categories.getCatalogItems()).contains("kb.ocean KEYBOARD \"Ocean\" free installed"));
            // An id that is not in the catalog does not throw. It is reported through the callback
            // as a failed download with code 1.
            categories.downloadCatalogItem("kb.unknown", events);
            assertEquals("download failed 1", events.next("download"));
        }
    }

    @Test
    public void dictionaryIsDownloadedInstalledAndRemoved() throws Exception {
        try (ConnectServer server = new ConnectServer()) {
            CategoryServiceInternal categories = start(server);
            CategoryRecorder events = new CategoryRecorder();
            categories.registerCallback((AddonDictionariesService.AddonDictionaryListCallback) events);
            // Reads off the initial list event so that later next() calls see only the events the
            // install causes.
            events.next("dictionaries changed");
            assertEquals(Arrays.asList("601 \"Medicine\" (Health, language 265) not installed", "602 \"Sailing\" (Sports, language 265) not installed"),
                    described(categories.getAddonDictionaries()));
            // Installing 601 reports full progress, then the downloaded words, then a list change.
            categories.installDictionary("601", events);
            assertEquals("progress 100%", events.next("progress 100%"));
            assertEquals("installed aspirin,ibuprofen", events.next("installed"));
            events.next("dictionaries changed");
            assertEquals("601 \"Medicine\" (Health, language 265) installed", described(categories.getAddonDictionaries()).get(0));

            categories.uninstallDictionary("601");
            // Uninstalling is expected to produce two list-change events, and both are read before
            // the list is checked again.
            events.next("dictionaries changed");
            events.next("dictionaries changed");
            assertEquals("601 \"Medicine\" (Health, language 265) not installed", described(categories.getAddonDictionaries()).get(0));
            // Confirms that the dictionary list was requested from the server's dictionary/list
            // endpoint.
            assertTrue(server.received().contains("dictionary/list"));
        }
    }

    @Test
    public void failedOrRefusedDownloadLeavesTheDictionaryNotInstalled() throws Exception {
        try (ConnectServer server = new ConnectServer()) {
            CategoryServiceInternal categories = start(server);
            CategoryRecorder events = new CategoryRecorder();
            categories.registerCallback((AddonDictionariesService.AddonDictionaryListCallback) events);
            events.next("dictionaries changed");
            // From this point the server fails category/download with the given codes, and the
            // failure reaches the callback as "download failed 1".
            server.failWith("category/download", 500, 1);
            categories.installDictionary("602", events);
            assertEquals("download failed 1", events.next("download failed"));

            // A recorder whose downloadComplete returns false, which refuses the downloaded file.
            CategoryRecorder refusing = new CategoryRecorder() {
                @Override
                public boolean downloadComplete(File file) {
                    events.add("refused");
                    return false;
                }
            };
            categories.installDictionary("602", refusing);
            refusing.next("refused");
            // Registering as a living-language callback as well makes the subscription event from
            // requestUpdate land on this recorder.
            categories.registerCallback((LivingLanguageService.Callback) refusing);
            categories.requestUpdate();
            refusing.next("subscription");
            // An unknown dictionary id fails with code 1, the same as the server-side failure
            // above.
            categories.installDictionary("nothing", refusing);
            assertEquals("download failed 1", refusing.next("download failed"));
            // The map is read directly. After the failure and the refusal, 602 is not installed
            // and its status is STATUS_UNINSTALL_PENDING.
            assertFalse(categories.availableDownloadDictionaries.get("602").isInstalled());
            assertEquals("STATUS_UNINSTALL_PENDING", categories.availableDownloadDictionaries.get("602").getStatus());
        }
    }

    @Test
    public void livingLanguageUpdateReachesTheCallbackUnlessUsageCollectionIsOff() throws Exception {
        try (ConnectServer server = new ConnectServer()) {
            CategoryServiceInternal categories = start(server);
            CategoryRecorder events = new CategoryRecorder();
            categories.registerCallback((LivingLanguageService.Callback) events);
            // The first update adds subscription 701 and reports no pending updates. A second
            // update of the same subscription is reported as updated, not added.
            categories.requestUpdate();
            assertEquals("subscription added 701 en_US 42", events.next("subscription"));
            assertEquals("updates pending false", events.next("updates"));
            categories.requestUpdate();
            assertEquals("subscription updated 701 en_US 42", events.next("subscription"));

            // Usage collection is turned off, so requestUpdate must not reach the server.
            categories.connectService.getUserSettings().allowUsageCollection.setValue(Boolean.FALSE);
            // Counts the requests sent so far, so that only the ones sent after the switch are
            // compared.
            int sent = server.received().size();
            categories.requestUpdate();
            categories.registerCallback((AddonDictionariesService.AddonDictionaryListCallback) events);
            events.next("dictionaries changed");
            // The only request after the switch is dictionary/list, which comes from the new
            // registration and not from requestUpdate.
            assertEquals(Arrays.asList("dictionary/list"), server.received().subList(sent, server.received().size()));
        }
    }
}
