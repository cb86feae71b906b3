/*
 * Plays a keyboard app around the Xt9 text solution. Host is both the SolutionContext that Xt9
 * asks for languages, features and text before the cursor, and the listener it reports composing
 * text, candidates and errors to; Keyboard and Key build the layouts whose labels and rectangles
 * Xt9 reads. tap, trace and press feed touches or key presses and then settle the main looper so
 * delayed work runs, and select and Host.commit write into the Host editor. run needs Xt9.onCreate
 * before any Xt9 is built and calls onDestroy after terminate. It goes through English QWERTY,
 * tracing, phone pad, alt pair and user words, a restart, then Korean and Chinese layouts, and
 * last a language without a database.
 */
package example;

import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;

import com.lge.ime.definition.ErrorType;
import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.InputMode;
import com.lge.ime.definition.Language;
import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.definition.SuggestionType;
import com.lge.ime.solution.SolutionCapability;
import com.lge.ime.solution.SolutionContext;
import com.lge.ime.solution.SolutionEventListener;
import com.lge.ime.solution.TouchType;
import com.lge.ime.solution.text.Xt9;
import com.lge.ime.solution.text.dict.Xt9LDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/*
 * Start of the text solution: plays only the keyboard (a SolutionContext, a listener that prints,
 * QWERTY, phone-pad and alt-pair keyboards of IKeys) around Xt9 and its engine stand-in
 * (stubs/xt9, built into target/native by the Maven build).
 * Input: -Dword=hel (typed on QWERTY), -Dselect=1 (suggestion position chosen),
 * -Dt9=43556 (phone-pad digits), -Dtrace=hello (a word traced over the keys),
 * -DuserWord=Zorblax, -Dlanguage=English (the output language), -Dhangul=ㅇㅏㄴㄴㅕㅇ (jamo keys on Korean
 * QWERTY; Sky2, Chunjiin and Naratgul type 한국, 사랑 and 한국 with their own keys), -Dpinyin=nihao (Chinese
 * pinyin on QWERTY; the phone pad, strokes, bopomofo and Changjie type 你好, 大, 中國 and 國).
 * Run: mvn -B -q test -Dtest=TextSolutionExample -Dword=thanks -Dt9=4663
 */
@RunWith(RobolectricTestRunner.class)
public class TextSolutionExample {

    /** A key of the played keyboard. */
    public static class Key implements IKey {
        /**
         * Shown text of the key and the name Keyboard.key looks it up by.
         */
        final String label;
        /**
         * -1 marks an ordinary character key; qwerty gives the delete key -3, and grid gives 획 -71
         * and 쌍 -72.
         */
        final int functionCode;
        final Rect rect;
        final String secondary;
        final String[] multitap;
        /**
         * Set only by koreanQwerty; when null, the shifted label is the label in upper case.
         */
        String shiftedLabel;

        Key(String label, int functionCode, Rect rect, String secondary, String[] multitap) {
            this.label = label;
            this.functionCode = functionCode;
            this.rect = rect;
            this.secondary = secondary;
            this.multitap = multitap;
        }

        public int getFunctionCode() {
            return functionCode;
        }

        public CharSequence getKeyLabel(boolean isShifted) {
            // E.g. "q" shifted gives "Q", while Korean "ㅂ" shifted gives its shiftedLabel "ㅃ".
            return !isShifted ? label : shiftedLabel != null ? shiftedLabel : label.toUpperCase();
        }

        public CharSequence getSecondaryLabel(boolean isShifted) {
            // Secondary label and multitap sequence are the same whether shifted or not.
            return secondary;
        }

        public String[] getMultitapSequence(boolean isShifted) {
            return multitap;
        }

        /** A letter's popup offers the letter itself. */
        public String[] getPopupCharacters(boolean isShifted) {
            // Keys with any other function code, such as delete, 획 and 쌍, have no popup.
            return functionCode == -1 ? new String[] {getKeyLabel(isShifted).toString()} : null;
        }

        public Rect getGraphicalRect() {
            return rect;
        }

        public String toString() {
            return label;
        }
    }

    /** A keyboard of the played keyboard app. */
    public static class Keyboard implements IKeyboard {
        /**
         * The factories give ids 1 to 12, one per layout; the alt-pair partner is a plain qwerty
         * and so also has id 1.
         */
        final int id;
        final InputMode mode;
        final Language language;
        final List<IKey> keys;
        /**
         * Stays null except on the keyboard that altPaired pairs.
         */
        IKeyboard altPair;

        Keyboard(int id, InputMode mode, Language language, List<IKey> keys) {
            this.id = id;
            this.mode = mode;
            this.language = language;
            this.keys = keys;
        }

        public int getKeyboardId() {
            return id;
        }

        public int getWidth() {
            // The reported size is fixed and does not depend on the keys.
            return 1000;
        }

        public int getHeight() {
            return 600;
        }

        public InputMode getInputMode() {
            return mode;
        }

        public Language getLanguage() {
            return language;
        }

        public IKeyboard getAltPairKeyboard() {
            return altPair;
        }

        /**
         * The list comes back as built, and the factories fill it row by row, left to right.
         */
        public List<IKey> getSortedKeys() {
            return keys;
        }

        /** The key with this label, else the first whose label starts with it. */
        public Key key(String label) {
            // The exact pass comes first so a full label wins over a longer label that merely
            // starts with it.
            for (IKey key : keys) {
                if (((Key) key).label.equals(label)) {
                    return (Key) key;
                }
            }
            // Prefix matching lets one character find a multi-character key, e.g. "ㅅ" finds
            // Chunjiin's "ㅅㅎ" and "ㄓ" finds "ㄓㄔㄕㄖ"; a character that is not first on any key, such
            // as "ㄨ", throws.
            for (IKey key : keys) {
                if (((Key) key).label.startsWith(label)) {
                    return (Key) key;
                }
            }
            throw new IllegalArgumentException("no key " + label);
        }
    }

    /** Three rows of letters, 100 x 150 pixels a key; the top row has digits; backspace (-3). */
    public static Keyboard qwerty(Language language) {
        String[] rows = {"qwertyuiop", "asdfghjkl", "zxcvbnm"};
        List<IKey> keys = new ArrayList<>();
        for (int row = 0; row < rows.length; row++) {
            for (int i = 0; i < rows[row].length(); i++) {
                // Each row starts half a key further right, e.g. "a" (row 1, i 0) spans 50 to 150
                // across and 150 to 300 down, center (100, 225).
                int left = row * 50 + i * 100;
                // Top-row keys carry the digit (i + 1) % 10 as secondary label, so "q" has "1" and
                // "p" has "0".
                keys.add(new Key(String.valueOf(rows[row].charAt(i)), -1,
                        new Rect(left, row * 150, left + 100, row * 150 + 150),
                        row == 0 ? String.valueOf((i + 1) % 10) : null, null));
            }
        }
        // Delete sits on the third row from 850 to 1000, right of "m", which ends at 800.
        keys.add(new Key("del", -3, new Rect(850, 300, 1000, 450), null, null));
        return new Keyboard(1, InputMode.QWERTY, language, keys);
    }

    /** A grid of keys, three to a row; each string is a label, then the other characters the key cycles to. */
    static Keyboard grid(int id, InputMode mode, Language language, String... keySpecs) {
        List<IKey> keys = new ArrayList<>();
        for (int i = 0; i < keySpecs.length; i++) {
            // The first token is the label and the rest are the multitap sequence, e.g. "ㄱ ㄱ ㅋ ㄲ"
            // gives label ㄱ and sequence [ㄱ, ㅋ, ㄲ].
            String[] spec = keySpecs[i].split(" ");
            int functionCode = spec[0].equals("획") ? -71 : spec[0].equals("쌍") ? -72 : -1;
            // Three keys of 300 x 150 to a row, e.g. the fifth key (i 4) starts at (300, 150).
            int left = i % 3 * 300;
            int top = i / 3 * 150;
            // 획 and 쌍 have no extra tokens, so the range starts at 0 and their sequence is their
            // own label; other single-token keys such as "ㅡ" get null.
            keys.add(new Key(spec[0], functionCode, new Rect(left, top, left + 300, top + 150), null,
                    spec.length > 1 || functionCode != -1 ? Arrays.copyOfRange(spec, spec.length > 1 ? 1 : 0, spec.length) : null));
        }
        return new Keyboard(id, mode, language, keys);
    }

    /** Korean two-set QWERTY; shift gives the double consonants and yae/ye. */
    public static Keyboard koreanQwerty() {
        String rows = "ㅂㅈㄷㄱㅅㅛㅕㅑㅐㅔ/ㅁㄴㅇㄹㅎㅗㅓㅏㅣ/ㅋㅌㅊㅍㅠㅜㅡ";
        String shifted = "ㅃㅉㄸㄲㅆㅛㅕㅑㅒㅖ";
        List<IKey> keys = new ArrayList<>();
        // Each jamo is one char, so substring(i, i + 1) takes one key label.
        String[] lines = rows.split("/");
        for (int row = 0; row < lines.length; row++) {
            for (int i = 0; i < lines[row].length(); i++) {
                int left = row * 50 + i * 100;
                Key key = new Key(lines[row].substring(i, i + 1), -1,
                        new Rect(left, row * 150, left + 100, row * 150 + 150), null, null);
                // Top-row keys shift to the character at the same index of shifted, e.g. ㅂ to ㅃ
                // and ㅐ to ㅒ, while ㅛㅕㅑ shift to themselves; other rows shift to their own label.
                key.shiftedLabel = row == 0 ? shifted.substring(i, i + 1) : key.label;
                keys.add(key);
            }
        }
        return new Keyboard(4, InputMode.QWERTY, Language.Korean, keys);
    }

    /** Sky2 phone pad: repeated presses cycle a key's jamo. */
    public static Keyboard sky2() {
        return grid(5, InputMode.HANGUL_SKY2, Language.Korean, "ㄱ ㄱ ㅋ ㄲ", "ㄴ ㄴ ㄹ", "ㄷ ㄷ ㅌ ㄸ", "ㅂ ㅂ ㅍ ㅃ",
                "ㅅ ㅅ ㅎ ㅆ", "ㅈ ㅈ ㅊ ㅉ", "ㅇ ㅇ ㅁ", "ㅏ ㅏ ㅑ", "ㅓ ㅓ ㅕ", "ㅗ ㅗ ㅛ", "ㅜ ㅜ ㅠ", "ㅡ", "ㅣ");
    }

    /** Chunjiin: vowels from ㅣ, · and ㅡ; repeated presses cycle a consonant key. */
    public static Keyboard chunjiin() {
        return grid(6, InputMode.CHUNJIIN, Language.Korean, "ㅣ", "\u00b7", "ㅡ", "ㄱㅋ ㄱ ㅋ ㄲ", "ㄴㄹ ㄴ ㄹ",
                "ㄷㅌ ㄷ ㅌ ㄸ", "ㅂㅍ ㅂ ㅍ ㅃ", "ㅅㅎ ㅅ ㅎ ㅆ", "ㅈㅊ ㅈ ㅊ ㅉ", "ㅇㅁ ㅇ ㅁ");
    }

    /** Naratgul: basic consonants and vowels, a key adding a stroke (획) and one doubling (쌍). */
    public static Keyboard naratgul() {
        return grid(7, InputMode.NARATGUL, Language.Korean, "ㄱ", "ㄴ", "ㄹ", "ㅁ", "ㅅ", "ㅇ", "ㅏ", "ㅓ", "ㅗ", "ㅜ",
                "ㅡ", "ㅣ", "획", "쌍");
    }

    /** A keyboard of the given mode whose keys carry a digit as secondary label and cycle through symbols. */
    static Keyboard numbered(int id, InputMode mode, Language language, String... labels) {
        List<IKey> keys = new ArrayList<>();
        for (int i = 0; i < labels.length; i++) {
            List<String> symbols = new ArrayList<>();
            // Each character of the label becomes one step of the key's multitap cycle.
            for (char c : labels[i].toCharArray()) {
                symbols.add(String.valueOf(c));
            }
            int left = i % 3 * 300;
            int top = i / 3 * 150;
            // The tenth key gets "0" from (i + 1) % 10, e.g. the sixth stroke key "*" shows "6".
            keys.add(new Key(labels[i], -1, new Rect(left, top, left + 300, top + 150),
                    String.valueOf((i + 1) % 10), symbols.toArray(new String[0])));
        }
        return new Keyboard(id, mode, language, keys);
    }

    /** Chinese pinyin on QWERTY. */
    public static Keyboard pinyinQwerty(Language language) {
        Keyboard letters = qwerty(language);
        // The QWERTY key list is shared as is, delete key included, under id 8 and PINYIN mode.
        return new Keyboard(8, InputMode.PINYIN, language, letters.keys);
    }

    /** Chinese pinyin on the phone pad. */
    public static Keyboard pinyinPad(Language language) {
        Keyboard pad = phonePad(language);
        // Reuses the phone pad's key list under id 9 and PINYIN_PHONEPAD mode.
        return new Keyboard(9, InputMode.PINYIN_PHONEPAD, language, pad.keys);
    }

    /** The five strokes and a wildcard, numbered 1 to 6. */
    public static Keyboard strokes(Language language) {
        return numbered(10, InputMode.STROKE, language, "一", "丨", "丿", "丶", "乛", "*");
    }

    /** Bopomofo on the phone pad, keys numbered 1 to 9 and 0. */
    public static Keyboard bopomofoPad(Language language) {
        return numbered(11, InputMode.BPMF_PHONEPAD, language, "ㄅㄆㄇㄈ", "ㄉㄊㄋㄌ", "ㄍㄎㄏ", "ㄐㄑㄒ", "ㄓㄔㄕㄖ",
                "ㄗㄘㄙ", "ㄚㄛㄜㄝ", "ㄞㄟㄠㄡ", "ㄢㄣㄤㄥㄦ", "ㄧㄨㄩ");
    }

    /** Changjie: a QWERTY layout whose keys show the Changjie radicals of their letters. */
    public static Keyboard changjie(Language language) {
        String radicals = "手田水口廿卜山戈人心日尸木火土竹十大中重難金女月弓一";
        String letters = "qwertyuiopasdfghjklzxcvbnm";
        List<IKey> keys = new ArrayList<>();
        for (IKey key : qwerty(language).keys) {
            Key letter = (Key) key;
            // A letter's position in letters picks the radical at the same position, e.g. "q"
            // gives 手 and "w" gives 田; "del" is not in letters, so delete is dropped.
            int index = letters.indexOf(letter.label);
            if (index >= 0) {
                // The radical key keeps the letter key's rectangle, so "田" sits where "w" was.
                keys.add(new Key(radicals.substring(index, index + 1), -1, letter.rect, null, null));
            }
        }
        return new Keyboard(12, InputMode.CHANGJIE, language, keys);
    }

    /** Keys 2 to 9 with their letters as multitap sequences. */
    public static Keyboard phonePad(Language language) {
        // Entry digit - 1 holds a key's letters, so key 1 has none and cycles only to "1"; no 0
        // key is built.
        String[] letters = {"", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"};
        List<IKey> keys = new ArrayList<>();
        for (int digit = 1; digit <= 9; digit++) {
            List<String> sequence = new ArrayList<>();
            for (char c : letters[digit - 1].toCharArray()) {
                sequence.add(String.valueOf(c));
            }
            // The digit ends each cycle, e.g. key 2 cycles a, b, c, 2.
            sequence.add(String.valueOf(digit));
            int left = (digit - 1) % 3 * 300;
            int top = (digit - 1) / 3 * 150;
            keys.add(new Key(String.valueOf(digit), -1, new Rect(left, top, left + 300, top + 150),
                    letters[digit - 1], sequence.toArray(new String[0])));
        }
        return new Keyboard(2, InputMode.PHONEPAD, language, keys);
    }

    /** A QWERTY keyboard paired through an alt key with a second one. */
    public static Keyboard altPaired(Language language) {
        // Two separate QWERTY keyboards are built; the first provides the keys, the second becomes
        // the pair.
        Keyboard keyboard = qwerty(language);
        keyboard.altPair = qwerty(language);
        // The returned keyboard is new, so its own altPair field stays null; the override hands
        // back the first keyboard's pair instead.
        return new Keyboard(3, InputMode.QWERTY, language, keyboard.keys) {
            @Override
            public IKeyboard getAltPairKeyboard() {
                return keyboard.altPair;
            }
        };
    }

    /** The played editor, solution context and listener: it prints what the solution says. */
    public static class Host implements SolutionContext, SolutionEventListener {
        /**
         * Committed text, each piece followed by a space.
         */
        public final StringBuilder editor = new StringBuilder();
        public final List<String> events = new ArrayList<>();
        public final List<Language> languages;
        /**
         * Latest composing word from the solution; commit clears it.
         */
        public String composing;
        /**
         * Last candidate list shown; select picks from it by position.
         */
        public String[] candidates;
        public SuggestionType candidateType;
        /**
         * When false, events are still recorded but not printed.
         */
        public boolean print = true;
        /** The solution the keyboard drives; told to finish when the keyboard commits for it. */
        public Xt9 solution;

        public Host(Language... languages) {
            this.languages = Arrays.asList(languages);
        }

        void say(String event) {
            events.add(event);
            if (print) {
                System.out.println("  " + event);
            }
        }

        /**
         * Languages in the order given to the constructor.
         */
        public List getActiveLanguages() {
            return languages;
        }

        /** The features switched on in the keyboard's settings. */
        public final java.util.Set<SolutionCapability> features = java.util.EnumSet.of(
                SolutionCapability.PathInput, SolutionCapability.NextWordPrediction);

        public boolean getFeatureStatus(SolutionCapability capability) {
            return features.contains(capability);
        }

        public int getFeatureValue(SolutionCapability capability) {
            // AutoCorrection reports 1; every other capability reports 0.
            return capability == SolutionCapability.AutoCorrection ? 1 : 0;
        }

        public CharSequence getTextBeforeCursor(int length) {
            // At most length characters from the end; Math.max keeps the start at 0 when more is
            // asked than the editor holds, e.g. "hi " asked for 6 gives "hi ".
            return editor.substring(Math.max(0, editor.length() - length));
        }

        public CharSequence getTextAfterCursor(int length) {
            // The cursor is always at the end of the editor.
            return "";
        }

        /**
         * needCandidates and prefixes are not used.
         */
        public void onUpdateComposing(String composingWord, boolean needCandidates, String[] prefixes) {
            composing = composingWord;
            say("composing " + composingWord);
        }

        public void onUpdateCandidates(SuggestionType suggestionType, String[] words) {
            candidateType = suggestionType;
            candidates = words;
            say(suggestionType + " candidates " + Arrays.toString(words));
        }

        public void onRequestCompleteComposing() {
            // The composing word is committed before the solution is told to finish; with no
            // solution set, only the commit happens.
            commit(composing);
            if (solution != null) {
                solution.finishComposing();
            }
        }

        public void onPathInputStarted() {
            say("path input started");
        }

        public void onPathInputFinished() {
            say("path input finished");
        }

        public void onError(ErrorType errorType) {
            say("error " + errorType);
        }

        /** Commits text as the keyboard does: into the editor, followed by a space. */
        public void commit(String text) {
            // Null or empty text adds nothing, but composing is cleared either way.
            if (text != null && !text.isEmpty()) {
                editor.append(text).append(' ');
                say("committed " + text);
            }
            composing = null;
        }
    }

    /** Lets the solution's delayed builds and posted work run. */
    public static void settle() {
        // Advances the main looper's clock by 300 ms, running posted tasks and any delayed ones
        // due within that time.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static int centerX(Key key) {
        return key.rect.centerX();
    }

    static int centerY(Key key) {
        return key.rect.centerY();
    }

    /** Taps each letter of the word on the keyboard. */
    public static void tap(Xt9 xt9, Keyboard keyboard, String word) {
        // Timestamps start at 1000 and rise by one per event, so every down and up has its own
        // time.
        long time = 1000;
        for (char c : word.toCharArray()) {
            // An upper-case letter looks up its lower-case key and is sent SHIFTED, e.g. "Hi"
            // gives h down/up at 1000/1001 shifted and i at 1002/1003 normal; a character with no
            // key, such as a space, throws.
            Key key = keyboard.key(String.valueOf(Character.toLowerCase(c)));
            ShiftStatus shift = Character.isUpperCase(c) ? ShiftStatus.SHIFTED : ShiftStatus.NORMAL;
            xt9.processTouchEvent(0, TouchType.DOWN, centerX(key), centerY(key), time++, shift);
            xt9.processTouchEvent(0, TouchType.UP, centerX(key), centerY(key), time++, shift);
        }
        settle();
    }

    /** Traces the word: down on its first letter, moves through the others, up on the last. */
    public static void trace(Xt9 xt9, Keyboard keyboard, String word) {
        long time = 5000;
        // Letters are looked up as given, so an upper-case letter in the traced word finds no key
        // and throws.
        Key first = keyboard.key(word.substring(0, 1));
        xt9.processTouchEvent(0, TouchType.DOWN, centerX(first), centerY(first), time, ShiftStatus.NORMAL);
        Key previous = first;
        for (int i = 1; i < word.length(); i++) {
            Key next = keyboard.key(word.substring(i, i + 1));
            // Four MOVE events a quarter of the way apart, the last on the next key's center;
            // multiplying before dividing keeps precision, e.g. h (600, 225) to e (250, 75) first
            // moves to (513, 188).
            for (int step = 1; step <= 4; step++) {
                int x = centerX(previous) + (centerX(next) - centerX(previous)) * step / 4;
                int y = centerY(previous) + (centerY(next) - centerY(previous)) * step / 4;
                xt9.processTouchEvent(0, TouchType.MOVE, x, y, time += 10, ShiftStatus.NORMAL);
            }
            previous = next;
        }
        // The lift comes 10 ms after the last move, on the last letter's center.
        xt9.processTouchEvent(0, TouchType.UP, centerX(previous), centerY(previous), time + 10, ShiftStatus.NORMAL);
        settle();
    }

    /** Presses keys by label, as a keyboard whose keys are not touched through the solution does. */
    public static void press(Xt9 xt9, Keyboard keyboard, String labels) {
        for (char c : labels.toCharArray()) {
            // Each character names a key by the first character of its label, and no touch
            // coordinates are sent.
            xt9.processKey(keyboard.key(String.valueOf(c)), ShiftStatus.NORMAL);
        }
        settle();
    }

    /** Selects a shown suggestion and commits it, as the keyboard does; commits what is composing when it is not shown. */
    public static String select(Xt9 xt9, Host host, int position) {
        // With no candidate list or a position out of range, the composing word is committed as
        // typed; if nothing was composing, nothing is added and null is returned.
        if (host.candidates == null || position < 0 || position >= host.candidates.length) {
            String word = host.composing;
            System.out.println("no suggestion at position " + position + " of "
                    + Arrays.toString(host.candidates) + "; committing " + word);
            xt9.finishComposing();
            host.commit(word);
            settle();
            return word;
        }
        String word = host.candidates[position];
        // The solution is told of the choice first; the host, not the solution, writes the shown
        // word into the editor.
        xt9.suggestionSelected(position, true);
        host.commit(word);
        settle();
        return word;
    }

    /** The first language that no engine database serves. */
    public static Language languageWithoutDatabase() {
        // Languages are tried in enum order, and one for which Xt9LDB.get returns null counts as
        // having no database.
        for (Language language : Language.values()) {
            if (Xt9LDB.get(language) == null) {
                return language;
            }
        }
        throw new IllegalStateException("every language has a database");
    }

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        Language language = Language.valueOf(System.getProperty("language", "English"));
        Host host = new Host(language);
        // onCreate comes before any Xt9 is built, and host serves as both context and listener.
        Xt9.onCreate(app);
        Xt9 xt9 = new Xt9(app, host, host);
        // Lets onRequestCompleteComposing finish composing on this solution.
        host.solution = xt9;

        Keyboard qwerty = qwerty(language);
        System.out.println("QWERTY initialized: " + xt9.initialize(language, qwerty, null));
        // Called after initialize so the solution reads the Host features for this keyboard.
        xt9.applyFeatureSettings();
        tap(xt9, qwerty, System.getProperty("word", "hel"));
        // Integer.getInteger reads the "select" system property, default 1, the second suggestion.
        System.out.println("selected: " + select(xt9, host, Integer.getInteger("select", 1)));
        tap(xt9, qwerty, "wor");
        xt9.finishComposing();
        // The composed "wor" is committed as typed, without picking a suggestion.
        host.commit(host.composing);
        System.out.println("editor: " + host.editor);

        System.out.println("trace " + System.getProperty("trace", "hello") + ":");
        trace(xt9, qwerty, System.getProperty("trace", "hello"));
        // The traced word is finished without a commit by the host.
        xt9.finishComposing();

        Keyboard pad = phonePad(language);
        System.out.println("phone pad initialized: " + xt9.initialize(language, pad, null));
        // Each digit of the t9 property presses the phone-pad key of that digit.
        press(xt9, pad, System.getProperty("t9", "43556"));
        xt9.finishComposing();

        Keyboard alt = altPaired(language);
        System.out.println("alt-pair keyboard initialized: " + xt9.initialize(language, alt, null));
        press(xt9, alt, "wor");
        xt9.finishComposing();

        String userWord = System.getProperty("userWord", "Zorblax");
        // Reinitialized on QWERTY after the alt-pair keyboard before user words are added and
        // typed.
        xt9.initialize(language, qwerty, null);
        xt9.applyFeatureSettings();
        System.out.println("add user word " + userWord + ": " + xt9.addUserWord(userWord)
                + "; add empty word: " + xt9.addUserWord(""));
        // Types the word's first three letters in lower case, e.g. "zor" for Zorblax; a user word
        // shorter than three characters throws here.
        tap(xt9, qwerty, userWord.substring(0, 3).toLowerCase());
        xt9.finishComposing();
        // The word list is reset twice, the second time without the typed word, with settle after
        // each so delayed work runs.
        System.out.println("reset user words to [" + userWord + ", Quixotic]: "
                + xt9.resetUserWord(Arrays.asList(userWord, "Quixotic")));
        settle();
        System.out.println("reset user words to [Quixotic]: " + xt9.resetUserWord(Collections.singletonList("Quixotic")));
        settle();

        // terminate, then onDestroy, then the files directory is listed to show what was written
        // to disk.
        xt9.terminate();
        Xt9.onDestroy(app);
        System.out.println("saved data files: " + Arrays.toString(app.getFilesDir().list()));
        // A new Xt9 after onCreate types "qui" so the output shows what the restarted solution
        // offers after the resets.
        Xt9.onCreate(app);
        Xt9 restarted = new Xt9(app, host, host);
        host.solution = restarted;
        restarted.initialize(language, qwerty, null);
        restarted.applyFeatureSettings();
        tap(restarted, qwerty, "qui");
        restarted.finishComposing();

        System.out.println("Korean:");
        // The Korean run gets its own Host and editor but the same Application, within the
        // onCreate made for the restart.
        Host korean = new Host(Language.Korean);
        Xt9 hangul = new Xt9(app, korean, korean);
        korean.solution = hangul;
        Keyboard koreanQwerty = koreanQwerty();
        System.out.println("Korean QWERTY initialized: " + hangul.initialize(Language.Korean, koreanQwerty, null));
        press(hangul, koreanQwerty, System.getProperty("hangul", "ㅇㅏㄴㄴㅕㅇ"));
        select(hangul, korean, 1);
        Keyboard sky2 = sky2();
        System.out.println("Sky2 initialized: " + hangul.initialize(Language.Korean, sky2, null));
        // "ㅅ" twice presses the ㅅ key twice, as repeated presses cycle its jamo.
        press(hangul, sky2, "ㅅㅅㅏㄴㄱㅜㄱ");
        hangul.finishComposing();
        korean.commit(korean.composing);
        Keyboard chunjiin = chunjiin();
        System.out.println("Chunjiin initialized: " + hangul.initialize(Language.Korean, chunjiin, null));
        // Chunjiin consonants are reached through two-jamo keys, e.g. "ㅇ" presses "ㅇㅁ".
        press(hangul, chunjiin, "ㅅㅣ\u00b7ㄴㄴㅣ\u00b7ㅇ");
        hangul.finishComposing();
        korean.commit(korean.composing);
        Keyboard naratgul = naratgul();
        System.out.println("Naratgul initialized: " + hangul.initialize(Language.Korean, naratgul, null));
        // 획 follows ㅇ on the Naratgul keyboard.
        press(hangul, naratgul, "ㅇ획ㅏㄴㄱㅜㄱ");
        hangul.finishComposing();
        korean.commit(korean.composing);
        System.out.println("Korean editor: " + korean.editor);
        hangul.terminate();

        System.out.println("Chinese:");
        Host chineseHost = new Host(Language.ChineseSimplified);
        Xt9 chinese = new Xt9(app, chineseHost, chineseHost);
        chineseHost.solution = chinese;
        Keyboard pinyin = pinyinQwerty(Language.ChineseSimplified);
        System.out.println("pinyin initialized: " + chinese.initialize(Language.ChineseSimplified, pinyin, null));
        press(chinese, pinyin, System.getProperty("pinyin", "nihao"));
        // The host commits nothing here, so any text reaching its editor comes through
        // onRequestCompleteComposing.
        chinese.suggestionSelected(1, true);
        settle();
        chinese.suggestionSelected(0, true);
        settle();
        press(chinese, pinyin, "zong");
        chinese.finishComposing();
        // The fuzzy z/zh feature is added and the settings applied again before "zong" is typed a
        // second time.
        chineseHost.features.add(SolutionCapability.FuzzyPinyin_z_zh);
        chinese.applyFeatureSettings();
        System.out.println("fuzzy z=zh on:");
        press(chinese, pinyin, "zong");
        chinese.finishComposing();
        Keyboard pinyinPad = pinyinPad(Language.ChineseSimplified);
        System.out.println("pinyin phone pad initialized: " + chinese.initialize(Language.ChineseSimplified, pinyinPad, null));
        press(chinese, pinyinPad, "64426");
        chinese.finishComposing();
        Keyboard strokes = strokes(Language.ChineseSimplified);
        System.out.println("strokes initialized: " + chinese.initialize(Language.ChineseSimplified, strokes, null));
        press(chinese, strokes, "一丿丶");
        chinese.finishComposing();
        Keyboard bopomofo = bopomofoPad(Language.ChineseTraditional);
        // The same solution is reinitialized for Traditional Chinese and then Hong Kong, each with
        // its own layout.
        System.out.println("bopomofo (Traditional) initialized: "
                + chinese.initialize(Language.ChineseTraditional, bopomofo, null));
        press(chinese, bopomofo, "ㄓㄧㄢㄍㄧㄚ");
        chinese.finishComposing();
        Keyboard changjie = changjie(Language.ChineseHongkong);
        System.out.println("Changjie (Hong Kong) initialized: "
                + chinese.initialize(Language.ChineseHongkong, changjie, null));
        press(chinese, changjie, "田戈口一");
        chinese.finishComposing();
        // Reinitialized on Simplified pinyin before the user word is added and typed as "daxue".
        chinese.initialize(Language.ChineseSimplified, pinyin, null);
        System.out.println("add user word 大学: " + chinese.addUserWord("大学"));
        settle();
        press(chinese, pinyin, "daxue");
        chinese.finishComposing();
        System.out.println("Chinese editor: " + chineseHost.editor);
        chinese.terminate();

        Language unserved = languageWithoutDatabase();
        // Prints what initialize and one press of the English QWERTY "a" key return for a language
        // with no database.
        System.out.println(unserved + " initialized: " + restarted.initialize(unserved, qwerty(unserved), null)
                + "; a key then gives " + restarted.processKey(qwerty.key("a"), ShiftStatus.NORMAL));
        // Closes the onCreate made for the restart.
        Xt9.onDestroy(app);
    }
}
