/*
 * Holds the characters a key can produce, computed once for the unshifted and shifted states from
 * a source key and an optional bilingual partner key. Characters come from the source key's
 * multitap sequence when it yields any, otherwise from its popup characters plus a one-digit
 * secondary label. In both cases the partner's entries that are not already present are appended.
 * A label char other than '\0' goes first, entries longer than one char are skipped, repeats of
 * the label are removed, and the result is capped at 40 chars. Subclasses change the result by
 * overriding loadCharacters, which both constructors call.
 */
package com.lge.ime.solution.text.keyboard;

import android.graphics.Rect;
import android.text.TextUtils;

import com.lge.ime.definition.IKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Xt9Key {

    /**
     * Cap on each character array's length; entries beyond it are cut off.
     */
    protected static final int MAX_NUMBER_OF_KEY_CHARS = 40;
    /**
     * Only strings of exactly this length are copied into the character arrays.
     */
    protected static final int SINGLE_CHAR_COUNT = 1;

    /**
     * Marks "no label": passed as the label char, nothing is placed in front of the list.
     */
    private static final char NULL_CHAR = '\0';

    private final IKey mOrgKey;

    private final char[] mCharacters;
    private final char[] mShiftedCharacters;

    /**
     * The first char of the unshifted label and of the shifted label each lead their own array.
     * key1 must be non-null because its labels are read directly.
     */
    public Xt9Key(IKey key1, IKey key2) {
        mOrgKey = key1;

        char label = getKeyLabelChar(key1.getKeyLabel(false));
        mCharacters = loadCharacters(key1, key2, label, false);

        label = getKeyLabelChar(key1.getKeyLabel(true));
        mShiftedCharacters = loadCharacters(key1, key2, label, true);
    }

    private char getKeyLabelChar(CharSequence label) {
        return !TextUtils.isEmpty(label) ? label.charAt(0) : NULL_CHAR;
    }

    /**
     * Uses one given label char for both shift states instead of the key's own labels.
     */
    public Xt9Key(IKey key1, IKey key2, char keyLabelChar) {
        mOrgKey = key1;
        mCharacters = loadCharacters(key1, key2, keyLabelChar, false);
        mShiftedCharacters = loadCharacters(key1, key2, keyLabelChar, true);
    }

    /**
     * The popup path is used only when the multitap path yields null, that is, when there is no
     * sequence or it is empty. The result is null when neither path yields anything.
     */
    protected char[] loadCharacters(IKey key1, IKey key2, char keyLabelChar, boolean isShift) {
        char[] chars = loadCharactersFromMultiTapSeq(key1, key2, keyLabelChar, isShift);
        return chars != null ? chars :
                loadCharactersFromPopupChars(key1, key2, keyLabelChar, isShift);
    }

    protected char[] loadCharactersFromMultiTapSeq(IKey key1, IKey key2, char keyLabelChar,
                                                   boolean isShift) {
        char[] chars = null;

        String[] keys1 = key1 != null ? key1.getMultitapSequence(isShift) : null;

        if (keys1 != null) {
            String[] keys2 = null;
            if (key2 != null) {
                String[] multiTappedList2 = key2.getMultitapSequence(isShift);
                // Partner entries already in key1's sequence are dropped so they are not listed
                // twice.
                keys2 = getAdditionalArray(keys1, multiTappedList2);
            }

            chars = convertStringArrayToCharArray(keys1, keys2, keyLabelChar);
        }

        return chars;
    }

    /**
     * Returns b's non-empty strings that equal no string in a, in b's order, or null if either
     * array is null. Repeats inside b are kept. For example, a = {"a","b"} and b = {"b","","x"}
     * give {"x"}.
     */
    private static String[] getAdditionalArray(String[] a, String[] b) {
        String[] additionalArray = null;

        if (a == null || b == null) {
            return additionalArray;
        }

        List<String> list = new ArrayList<String>();
        for (String sB : b) {
            if (TextUtils.isEmpty(sB)) {
                continue;
            }

            boolean duplicated = false;
            for (String sA : a) {
                if (sB.equals(sA)) {
                    duplicated = true;
                    break;
                }
            }

            if (!duplicated) {
                list.add(sB);
            }
        }

        additionalArray = new String[list.size()];
        additionalArray = list.toArray(additionalArray);

        return additionalArray;
    }

    private static char[] loadCharactersFromPopupChars(IKey key1, IKey key2, char keyLabelChar,
                                                       boolean isShift) {
        char[] chars = null;

        if (key1 != null) {
            String[] chars1 = key1.getPopupCharacters(isShift);

            CharSequence secondLabel = key1.getSecondaryLabel(isShift);
            // A single-digit secondary label is added unless already present. For example, popups
            // {"a","b"} with secondary "2" become {"a","b","2"}, and with no popups the list is
            // just {"2"}.
            if (!TextUtils.isEmpty(secondLabel)
                    && secondLabel.length() == 1 && Character.isDigit(secondLabel.charAt(0))) {
                if (chars1 != null && chars1.length > 0) {
                    if (!containedInArray(chars1, secondLabel)) {
                        String[] charsWithLabel = new String[chars1.length + 1];
                        System.arraycopy(chars1, 0, charsWithLabel, 0, chars1.length);
                        charsWithLabel[charsWithLabel.length - 1] = secondLabel.toString();

                        chars1 = charsWithLabel;
                    }
                } else {
                    chars1 = new String[]{secondLabel.toString()};
                }
            }

            String[] chars2 = null;
            if (key2 != null) {
                String[] popupCharas2 = key2.getPopupCharacters(isShift);
                // If chars1 is still null here, getAdditionalArray returns null and so does the
                // whole result.
                chars2 = getAdditionalArray(chars1, popupCharas2);
            }
            
            chars = convertStringArrayToCharArray(chars1, chars2, keyLabelChar);
        }

        return chars;
    }

    private static boolean containedInArray(CharSequence[] charSequences, CharSequence seq) {
        if (charSequences == null || charSequences.length == 0 || TextUtils.isEmpty(seq)) {
            return false;
        }

        for (CharSequence item : charSequences) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }

            if (TextUtils.equals(seq, item)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Example: label 'a', chars1 {"a","b","c"} and chars2 {"x"}. The label is found, so 3+1+0 = 4
     * slots; 'a' goes first, "a" is skipped, and b, c, x follow, giving "abcx". With label '\0'
     * contained in no entry, one slot is reserved but never filled, and the final trim removes it.
     */
    private static char[] convertStringArrayToCharArray(String[] chars1, String[] chars2,
                                                        char keyLabelChar) {
        char[] chars = null;

        // Returns null when chars1 is null or empty, even if chars2 has entries.
        if (chars1 == null || chars1.length <= 0) {
            return chars;
        }

        int len = chars1.length;
        int len2 = chars2 != null ? chars2.length : 0;

        String keyLabel = Character.toString(keyLabelChar);
        boolean existInChars1 = hasPriorString(chars1, keyLabel);
        boolean existInChars2 = hasPriorString(chars2, keyLabel);

        // A slot for the label is reserved only when no entry in either array contains it; the
        // total is then capped at MAX_NUMBER_OF_KEY_CHARS.
        int lenCharacters = len + len2 + ((existInChars1 || existInChars2) ? 0 : keyLabel.length());
        if (lenCharacters > MAX_NUMBER_OF_KEY_CHARS) {
            lenCharacters = MAX_NUMBER_OF_KEY_CHARS;
        }

        int count = 0;
        chars = new char[lenCharacters];

        if (keyLabelChar != NULL_CHAR) {
            chars[count++] = keyLabelChar;
        }

        count = copyStringArrayToCharArray(chars, count, chars1, keyLabelChar);
        if (chars2 != null) {
            count = copyStringArrayToCharArray(chars, count, chars2, keyLabelChar);
        }

        // Skipped entries leave unused slots, so the array is trimmed to the count actually
        // written.
        if (count < chars.length) {
            chars = Arrays.copyOfRange(chars, 0, count);
        }

        return chars;
    }

    /**
     * This is a substring test, so a multi-char entry containing the label counts as present even
     * though the copy step later skips that entry.
     */
    private static boolean hasPriorString(String[] array, String seq) {
        boolean has = false;

        if (array == null) {
            return false;
        }

        for (String item : array) {
            if (item.contains(seq)) {
                return true;
            }
        }

        return has;
    }

    /**
     * Writes from index onward and returns the next free index. It stops once characters is full,
     * which is how the 40-char cap takes effect. array must be non-null; callers check chars2
     * before passing it.
     */
    private static int copyStringArrayToCharArray(char[] characters, int index,
                                                  String[] array, char keyLabelChar) {
        int count = index;

        if (count >= characters.length) {
            return count;
        }

        final int charsCount = characters.length;
        final int arrayCount = array.length;

        for (int i = 0; i < arrayCount && count < charsCount; i++) {
            String string = array[i];
            if (TextUtils.isEmpty(string) || string.length() > SINGLE_CHAR_COUNT) {
                continue;
            }

            char character = string.charAt(0);
            // The label was already written first, so copies of it are dropped here.
            if (character != keyLabelChar) {
                characters[count++] = character;
            }
        }

        return count;
    }

    public IKey getOriginKey() {
        return mOrgKey;
    }

    public Rect getGraphicalRect() {
        return mOrgKey != null ? mOrgKey.getGraphicalRect() : null;
    }

    /**
     * Falls back to -1 when the key was built without a source key.
     */
    public int getFunctionCode() {
        return mOrgKey != null ? mOrgKey.getFunctionCode() : -1;
    }

    /**
     * Returns the array computed at construction, which is null when that state yielded no
     * characters.
     */
    public char[] getCharacters(boolean isShift) {
        return isShift ? mShiftedCharacters : mCharacters;
    }

}
