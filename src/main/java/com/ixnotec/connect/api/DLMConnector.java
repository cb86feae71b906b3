/*
 * Hands text learned outside the keyboard to the dynamic language model (DLM) as events. A
 * ScannerBucket gathers the text of one scan: each added text becomes one event per word, or one
 * per sentence when the bucket is sentence based, for every language core the bucket names, keyed
 * by the DLM_EVENT_ and DLM_SCAN_ names in Strings. Closing the bucket delivers its events to the
 * connector, where getEvents lists all delivered events in order.
 */
package com.ixnotec.connect.api;

import com.ixnotec.connect.common.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DLMConnector {

    private final List<Map<String, Object>> events = new ArrayList<Map<String, Object>>();

    public ScannerBucket createScannerBucket(List<Integer> cores, int wordQuality, boolean sentenceBased) {
        return new ScannerBucket(cores, wordQuality, sentenceBased);
    }

    /**
     * @return a copy of the events delivered so far, oldest first
     */
    public synchronized List<Map<String, Object>> getEvents() {
        return new ArrayList<Map<String, Object>>(events);
    }

    synchronized void deliver(List<Map<String, Object>> bucketEvents) {
        events.addAll(bucketEvents);
    }

    public class ScannerBucket {
        private final List<Integer> cores;
        private final int wordQuality;
        private final boolean sentenceBased;
        private final List<Map<String, Object>> pending = new ArrayList<Map<String, Object>>();
        private boolean closed;

        ScannerBucket(List<Integer> cores, int wordQuality, boolean sentenceBased) {
            this.cores = cores;
            this.wordQuality = wordQuality;
            this.sentenceBased = sentenceBased;
        }

        /**
         * Splits the text into words (letters, digits, apostrophes and hyphens inside a word) or
         * sentences; text added after close is ignored.
         */
        public synchronized void add(String text) {
            if (closed || text == null) {
                return;
            }
            String[] parts = sentenceBased ? text.split("(?<=[.!?])\\s+")
                    : text.split("[^\\p{L}\\p{N}'-]+");
            for (String part : parts) {
                String item = sentenceBased ? part.trim() : part.replaceAll("^['-]+|['-]+$", "");
                if (item.isEmpty()) {
                    continue;
                }
                for (Integer core : cores) {
                    Map<String, Object> event = new HashMap<String, Object>();
                    event.put(Strings.DLM_EVENT_DATA, item);
                    event.put(Strings.DLM_EVENT_CORE, core);
                    event.put(Strings.DLM_EVENT_TIMESTAMP, System.currentTimeMillis());
                    event.put(Strings.DLM_SCAN_WORD_QUALITY, wordQuality);
                    event.put(Strings.DLM_SCAN_SENTENCE_BASED, sentenceBased);
                    pending.add(event);
                }
            }
        }

        /**
         * Delivers the gathered events once; later calls do nothing.
         */
        public synchronized void close() {
            if (!closed) {
                closed = true;
                deliver(pending);
            }
        }
    }
}
