/*
 * Drives the Xt9 text solution through the Chinese keyboards on Robolectric. Before each test the
 * static Xt9.onCreate runs, and a fresh Xt9 is wired to a Host that records composing text,
 * candidates and the editor. Keys go in through press from TextSolutionExample, and settle runs
 * queued work before the editor is read. Tests begin on simplified pinyin QWERTY, and first
 * re-initializes for another language and layout before typing.
 */
package com.lge.ime.solution.text;

import static example.TextSolutionExample.bopomofoPad;
import static example.TextSolutionExample.changjie;
import static example.TextSolutionExample.pinyinPad;
import static example.TextSolutionExample.pinyinQwerty;
import static example.TextSolutionExample.press;
import static example.TextSolutionExample.settle;
import static example.TextSolutionExample.strokes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lge.ime.definition.Language;
import com.lge.ime.solution.SolutionCapability;
import com.lge.ime.solution.text.dict.Xt9LDB;

import example.TextSolutionExample.Host;
import example.TextSolutionExample.Keyboard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ChineseInputTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Host host = new Host(Language.ChineseSimplified);
    private final Keyboard pinyin = pinyinQwerty(Language.ChineseSimplified);
    private Xt9 xt9;

    /**
     * onCreate must run before the Xt9 is built; host.solution points the Host back at the
     * solution before initialize selects simplified pinyin QWERTY.
     */
    @Before
    public void create() {
        host.print = false;
        Xt9.onCreate(app);
        xt9 = new Xt9(app, host, host);
        host.solution = xt9;
        xt9.initialize(Language.ChineseSimplified, pinyin, null);
    }

    /**
     * Undoes the static Xt9.onCreate from create after every test.
     */
    @After
    public void destroy() {
        Xt9.onDestroy(app);
    }

    /**
     * The keyboard chosen here stays in force after the call returns; finishComposing ends the
     * composition so the next call types into an empty one.
     */
    private String first(Language language, Keyboard keyboard, String keys) {
        assertTrue(xt9.initialize(language, keyboard, null));
        press(xt9, keyboard, keys);
        String candidate = host.candidates[0];
        xt9.finishComposing();
        return candidate;
    }

    /** Whether the candidates shown after the last key hold the word. */
    private boolean offered(String keys, String word) {
        // The candidate list is nulled between the last two keys, so only a list produced by the
        // last key can pass; for "zong", "zon" is pressed, candidates cleared, then "g".
        press(xt9, pinyin, keys.substring(0, keys.length() - 1));
        host.candidates = null;
        press(xt9, pinyin, keys.substring(keys.length() - 1));
        boolean found = host.candidates != null && Arrays.asList(host.candidates).contains(word);
        // Ending the composition and clearing candidates leaves the next check nothing stale to
        // match.
        xt9.finishComposing();
        host.candidates = null;
        return found;
    }

    @Test
    public void chineseKeyboardsGiveCharactersAndSelectionCommits() {
        // Pinyin letters stay as composing text while phrase and single-character candidates are
        // offered; choosing index 0 commits "你好" with a trailing space once settle runs.
        press(xt9, pinyin, "nihao");
        assertEquals("nihao", host.composing);
        assertEquals(Arrays.asList("你好", "你", "泥"), Arrays.asList(host.candidates));
        xt9.suggestionSelected(0, true);
        settle();
        assertEquals("你好 ", host.editor.toString());

        // The remaining layouts are each checked by their top candidate: pinyin digits on a phone
        // pad, strokes, bopomofo for traditional and changjie for Hong Kong.
        assertEquals("你好", first(Language.ChineseSimplified, pinyinPad(Language.ChineseSimplified), "64426"));
        assertEquals("大", first(Language.ChineseSimplified, strokes(Language.ChineseSimplified), "一丿丶"));
        assertEquals("中國", first(Language.ChineseTraditional, bopomofoPad(Language.ChineseTraditional), "ㄓㄧㄢㄍㄧㄚ"));
        assertEquals("國", first(Language.ChineseHongkong, changjie(Language.ChineseHongkong), "田戈口一"));

        // A driver built without a keyboard takes pinyin.
        assertEquals(AbsChineseDriver.ET9CPMode.ET9CPMODE_PINYIN, new ChineseQwertyDriver(app, host, host,
                Xt9LDB.get(Language.ChineseSimplified), null, null, null, null).mMode);
    }

    @Test
    public void partialSelectionKeepsTheRestOfTheSpell() {
        // Choosing the single character 你 commits only the syllable it covers: it joins the
        // composition ahead of the remaining "hao", and the editor stays empty until the rest is
        // chosen.
        press(xt9, pinyin, "nihao");
        xt9.suggestionSelected(1, true);
        settle();
        assertEquals("你 hao", host.composing);
        assertEquals("", host.editor.toString());
        xt9.suggestionSelected(0, true);
        settle();
        assertEquals("你好 ", host.editor.toString());
    }

    @Test
    public void fuzzyPinyinAndTonesReachTheEngine() {
        // Without the z/zh fuzzy setting, "zong" does not bring 中; adding the capability to
        // host.features and calling applyFeatureSettings passes it to the engine.
        assertFalse(offered("zong", "中"));
        host.features.add(SolutionCapability.FuzzyPinyin_z_zh);
        xt9.applyFeatureSettings();
        assertTrue(offered("zong", "中"));

        press(xt9, pinyin, "ni");
        // The function code sent after "ni" appends the tone mark ˊ seen in the composing text,
        // and the candidates narrow so 泥 leads and 你 drops out.
        xt9.processFunctionCode(-64);
        settle();
        assertEquals("niˊ", host.composing);
        assertEquals("泥", host.candidates[0]);
        assertFalse(Arrays.asList(host.candidates).contains("你"));
    }

    @Test
    public void chineseUserWordsAreOfferedAndReset() {
        // resetUserWord replaces the user words with the given list, so 大学 stops being offered and
        // 老朋友 is offered; settle runs the queued reset first.
        assertTrue(xt9.addUserWord("大学"));
        assertTrue(offered("daxue", "大学"));
        assertTrue(xt9.resetUserWord(Collections.singletonList("老朋友")));
        settle();
        assertFalse(offered("daxue", "大学"));
        assertTrue(offered("laopengyou", "老朋友"));
    }
}
