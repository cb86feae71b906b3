/*
 * Runs the Xt9 solution through Korean keyboards: after the static Xt9.onCreate, each test wires a
 * fresh Xt9 to a Host, types jamo with press and reads the syllables the Host records as composing
 * text. type re-initializes Korean with a chosen layout, so QWERTY, sky2, chunjiin and naratgul
 * can be compared.
 */
package com.lge.ime.solution.text;

import static example.TextSolutionExample.chunjiin;
import static example.TextSolutionExample.koreanQwerty;
import static example.TextSolutionExample.naratgul;
import static example.TextSolutionExample.press;
import static example.TextSolutionExample.settle;
import static example.TextSolutionExample.sky2;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.lge.ime.definition.Language;
import com.lge.ime.definition.ShiftStatus;

import example.TextSolutionExample.Host;
import example.TextSolutionExample.Keyboard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KoreanInputTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Host host = new Host(Language.Korean);
    private Xt9 xt9;

    @Before
    public void create() {
        host.print = false;
        Xt9.onCreate(app);
        xt9 = new Xt9(app, host, host);
        host.solution = xt9;
    }

    @After
    public void destroy() {
        Xt9.onDestroy(app);
    }

    /**
     * Reads the composing text before finishComposing ends it, so the result is what the keys
     * built.
     */
    private String type(Keyboard keyboard, String keys) {
        xt9.initialize(Language.Korean, keyboard, null);
        press(xt9, keyboard, keys);
        String composed = host.composing;
        xt9.finishComposing();
        return composed;
    }

    @Test
    public void koreanKeyboardsComposeHangul() {
        // On these layouts the key strings differ from the jamo they spell, yet each composes the
        // expected syllables.
        assertEquals("안녕", type(koreanQwerty(), "ㅇㅏㄴㄴㅕㅇ"));
        // The candidate list shown for "안녕" is still held by the Host after the later
        // finishComposing.
        assertArrayEquals(new String[] {"안녕", "안녕하세요"}, host.candidates);
        assertEquals("한국", type(sky2(), "ㅅㅅㅏㄴㄱㅜㄱ"));
        assertEquals("사랑", type(chunjiin(), "ㅅㅣ\u00b7ㄴㄴㅣ\u00b7ㅇ"));
        assertEquals("한국", type(naratgul(), "ㅇ획ㅏㄴㄱㅜㄱ"));
    }

    @Test
    public void shiftAndNaratgulKeysChangeTheLastJamo() {
        Keyboard qwerty = koreanQwerty();
        xt9.initialize(Language.Korean, qwerty, null);
        // Shift on ㄱ gives ㄲ, so with ㅗ and ㅊ the syllable composes to 꽃.
        xt9.processKey(qwerty.key("ㄱ"), ShiftStatus.SHIFTED);
        press(xt9, qwerty, "ㅗㅊ");
        assertEquals("꽃", host.composing);
        xt9.finishComposing();

        Keyboard naratgul = naratgul();
        xt9.initialize(Language.Korean, naratgul, null);
        // 쌍 with nothing composed is not handled and returns false; after a jamo, 획 and 쌍 each
        // change the jamo just typed, building 뼈.
        assertFalse(xt9.processKey(naratgul.key("쌍"), ShiftStatus.NORMAL));
        assertEquals("뼈", type(naratgul, "ㅁ획쌍ㅓ획"));
        // Four presses of the chunjiin ㄱ key leave a single ㄱ, not four consonants.
        assertEquals("ㄱ", type(chunjiin(), "ㄱㄱㄱㄱ"));
    }

    @Test
    public void fullBufferCommitsAllButTheLastSyllableAndRetypesIt() {
        // Twenty-one 한 fill the buffer: twenty are committed with a space, and the last syllable
        // is kept composing, so the extra ㅎ joins it as 핞.
        StringBuilder keys = new StringBuilder();
        for (int i = 0; i < 21; i++) {
            keys.append("ㅎㅏㄴ");
        }
        Keyboard qwerty = koreanQwerty();
        xt9.initialize(Language.Korean, qwerty, null);
        press(xt9, qwerty, keys + "ㅎ");
        settle();
        assertEquals("한".repeat(20) + " ", host.editor.toString());
        assertEquals("핞", host.composing);
    }
}
