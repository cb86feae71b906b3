/*
 * Checks that a scanner bucket turns added text into one event per token per listed core, holds
 * them until close, ignores a second close and any later add, and in sentence mode splits at
 * sentence ends.
 */
package com.ixnotec.connect.api;

import static org.junit.Assert.assertEquals;

import com.ixnotec.connect.common.Strings;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DLMConnectorTest {

    private static List<Object> data(DLMConnector connector) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> event : connector.getEvents()) {
            items.add(event.get(Strings.DLM_EVENT_DATA) + "@" + event.get(Strings.DLM_EVENT_CORE));
        }
        return items;
    }

    @Test
    public void bucketSplitsPerCoreAndDeliversOnceOnClose() {
        DLMConnector connector = new DLMConnector();
        DLMConnector.ScannerBucket words = connector.createScannerBucket(Arrays.asList(1, 3), 1, false);
        // Tokens keep inner apostrophes and hyphens but lose surrounding quotes, brackets and
        // punctuation, and the bare -- yields nothing.
        words.add("'Twas well-known, (isn't it?) -- 42!");
        assertEquals(0, connector.getEvents().size());
        words.close();
        words.close();
        words.add("late");
        assertEquals(Arrays.asList("Twas@1", "Twas@3", "well-known@1", "well-known@3", "isn't@1", "isn't@3",
                "it@1", "it@3", "42@1", "42@3"), data(connector));

        DLMConnector.ScannerBucket sentences = connector.createScannerBucket(Arrays.asList(1), 1, true);
        sentences.add("First one. Second one?  Third");
        sentences.close();
        // The ten word events stay in the connector, so the sentence events start at index 10; the
        // unterminated Third still arrives on close.
        assertEquals(Arrays.asList("First one.@1", "Second one?@1", "Third@1"),
                data(connector).subList(10, 13));
    }
}
