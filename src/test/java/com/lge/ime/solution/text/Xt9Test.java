/*
 * Tests Xt9 for English on Robolectric. Each test runs the static Xt9.onCreate and builds a
 * solution through start, then drives it with tap, press, trace and select from
 * TextSolutionExample. The Host, passed twice to the constructor, records composing text,
 * candidates, candidate type, events and the editor, and the assertions read these. onDestroy
 * after each test pairs with onCreate; one test also calls both mid-test to check that user data
 * written to the files directory is loaded again.
 */
package com.lge.ime.solution.text;

import static example.TextSolutionExample.altPaired;
import static example.TextSolutionExample.languageWithoutDatabase;
import static example.TextSolutionExample.phonePad;
import static example.TextSolutionExample.press;
import static example.TextSolutionExample.qwerty;
import static example.TextSolutionExample.select;
import static example.TextSolutionExample.settle;
import static example.TextSolutionExample.tap;
import static example.TextSolutionExample.trace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.lge.ime.definition.Language;
import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.definition.SuggestionType;

import example.TextSolutionExample.Host;
import example.TextSolutionExample.Keyboard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class Xt9Test {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Host host = new Host(Language.English);
    private final Keyboard qwerty = qwerty(Language.English);
    private Xt9 xt9;

    @Before
    public void create() {
        host.print = false;
        Xt9.onCreate(app);
        xt9 = start();
    }

    @After
    public void destroy() {
        Xt9.onDestroy(app);
    }

    /**
     * Wires a new solution to the shared Host, asserts English QWERTY initializes and applies
     * feature settings; reused after a restart so the new engine gets the same setup.
     */
    private Xt9 start() {
        Xt9 solution = new Xt9(app, host, host);
        host.solution = solution;
        assertTrue(solution.initialize(Language.English, qwerty, null));
        solution.applyFeatureSettings();
        return solution;
    }

    /**
     * A null candidate list counts as not offered.
     */
    private boolean offered(String word) {
        return host.candidates != null && Arrays.asList(host.candidates).contains(word);
    }

    @Test
    public void qwertyTapsComposeSuggestAndCommit() {
        // The literal typed letters stay first, followed by completions; select commits the chosen
        // word with a space, capitals keep their case, and after finishComposing a new tap starts
        // a fresh composition.
        tap(xt9, qwerty, "hel");
        assertEquals("hel", host.composing);
        assertEquals(SuggestionType.NORMAL, host.candidateType);
        assertEquals("hel", host.candidates[0]);
        assertTrue(offered("hello"));
        assertEquals("hello", select(xt9, host, Arrays.asList(host.candidates).indexOf("hello")));
        assertEquals("hello ", host.editor.toString());

        tap(xt9, qwerty, "Wo");
        assertEquals("Wo", host.composing);
        assertTrue(offered("World"));
        xt9.finishComposing();
        tap(xt9, qwerty, "x");
        assertEquals("x", host.composing);
    }

    @Test
    public void phonePadAndAltPairKeyboardsGetTheirDrivers() {
        Keyboard pad = phonePad(Language.English);
        assertTrue(xt9.initialize(Language.English, pad, null));
        // A phone pad has no key detector; the ambiguous digits "4663" compose "good", with "home"
        // and "gone" among the candidates.
        assertNull(xt9.getKeyDetector());
        press(xt9, pad, "4663");
        assertEquals("good", host.composing);
        assertTrue(offered("home") && offered("gone"));

        Keyboard alt = altPaired(Language.English);
        assertTrue(xt9.initialize(Language.English, alt, null));
        press(xt9, alt, "wor");
        assertEquals("wor", host.composing);
        assertTrue(offered("work"));

        assertTrue(xt9.initialize(Language.English, qwerty, null));
        assertFalse(xt9.processKey(qwerty.key("a"), ShiftStatus.NORMAL));
        // On QWERTY the detector maps the point 500, 220 to the g key of this layout.
        assertEquals(qwerty.key("g"), xt9.getKeyDetector().detectKey(500, 220));
    }

    @Test
    public void traceGivesPathInputOrFails() {
        // A traced word sets the candidate type to PATH_INPUT between start and finish events; the
        // path "qz" yields no word, and PATH_INPUT_FAILED is the second-to-last event.
        trace(xt9, qwerty, "hello");
        assertEquals(SuggestionType.PATH_INPUT, host.candidateType);
        assertEquals("hello", host.candidates[0]);
        assertEquals("hello", host.composing);
        assertTrue(host.events.contains("path input started") && host.events.contains("path input finished"));

        xt9.finishComposing();
        trace(xt9, qwerty, "qz");
        assertEquals("error PATH_INPUT_FAILED", host.events.get(host.events.size() - 2));
    }

    @Test
    public void userWordsAreOfferedAndResetByDifference() {
        // An empty word is refused. resetUserWord takes the whole new list, so calling it with
        // Quixotic alone drops Zorblax, which the earlier list held.
        assertTrue(xt9.addUserWord("Zorblax"));
        assertFalse(xt9.addUserWord(""));
        tap(xt9, qwerty, "zor");
        assertTrue(offered("Zorblax"));
        xt9.finishComposing();

        assertTrue(xt9.resetUserWord(Arrays.asList("Zorblax", "Quixotic")));
        settle();
        assertTrue(xt9.resetUserWord(Collections.singletonList("Quixotic")));
        settle();
        tap(xt9, qwerty, "zor");
        assertFalse(offered("Zorblax"));
        xt9.finishComposing();
        tap(xt9, qwerty, "qui");
        assertTrue(offered("Quixotic"));
    }

    @Test
    public void dataFilesSurviveDestroyAndCreate() throws Exception {
        // A user word and the selected unknown word zyx are stored before terminate and onDestroy
        // shut the engine down.
        xt9.addUserWord("Quixotic");
        tap(xt9, qwerty, "zyx");
        select(xt9, host, 0);
        xt9.terminate();
        Xt9.onDestroy(app);
        // The flush that terminate queued must not reach the engine after it is finalized.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After shutdown the user words file starts with Quixotic; after a restart Quixotic is
        // offered again, and so is zyx, which was learned from the selection.
        String saved = new String(Files.readAllBytes(new File(app.getFilesDir(), "xt9_user_words.txt").toPath()));
        assertTrue(saved, saved.startsWith("Quixotic"));

        Xt9.onCreate(app);
        Xt9 restarted = start();
        tap(restarted, qwerty, "qui");
        assertTrue(offered("Quixotic"));
        restarted.finishComposing();
        tap(restarted, qwerty, "zy");
        assertTrue(offered("zyx"));
    }

    @Test
    public void languageWithoutDatabaseIsRefused() {
        // With no database for the language, initialize fails, keys are not handled and the
        // maximum composing length is 0.
        Language unserved = languageWithoutDatabase();
        assertFalse(xt9.initialize(unserved, qwerty(unserved), null));
        assertFalse(xt9.processKey(qwerty.key("a"), ShiftStatus.NORMAL));
        assertEquals(0, xt9.getMaxComposingWordLength());
    }

    @Test
    public void fullBufferCommitsAndGoesOnWithTheLastKey() {
        // 64 keys: the first 63 fill the buffer and are committed with a space, and the 64th, "h"
        // (63 % 8 = 7), starts a new composition.
        StringBuilder keys = new StringBuilder();
        for (int i = 0; i < 64; i++) {
            keys.append("abcdefgh".charAt(i % 8));
        }
        tap(xt9, qwerty, keys.toString());
        assertEquals(keys.substring(0, 63) + " ", host.editor.toString());
        assertEquals("h", host.composing);
    }

    @Test
    public void autoCorrectionPutsTheCorrectionFirst() {
        // Lowercase "teh" puts the correction "the" first, while all-caps "TEH" keeps the typed
        // word first.
        tap(xt9, qwerty, "teh");
        assertEquals("the", host.candidates[0]);
        xt9.finishComposing();
        tap(xt9, qwerty, "TEH");
        assertEquals("TEH", host.candidates[0]);
    }
}
