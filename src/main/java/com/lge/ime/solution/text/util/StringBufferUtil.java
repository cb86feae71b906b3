/*
 * Builds display strings from the char arrays of native word results. One static StringBuilder is
 * shared and cleared at the start of each call, so calls must not overlap.
 */
package com.lge.ime.solution.text.util;

public class StringBufferUtil {
    public static final int MAX_WORDLEN = 64;
    public static final int WORD_RESULT_COUNT = 4;
    public static final int INDEX_WORDLEN = 0;
    public static final int INDEX_WORDSUBSTITUTIONLEN = 2;
    private static final String LEFT_PARENTHESIS = "(";
    private static final String RIGHT_PARENTHESIS = ")";
    private static final String DELIMITER_SUBSTITUTION = " ";

    private static final StringBuilder BUFFER = new StringBuilder();

    public static String convertNativeWordResultToString(int[] wordLength, char[] nativeWordResult, char[] nativeSubstitutionWordResult) {
        String result;
        BUFFER.setLength(0);

        // wordLength[0] is the word length and wordLength[2] is the substitution length.
        int wordLen = wordLength[INDEX_WORDLEN];
        int wordSubstitutionLen = wordLength[INDEX_WORDSUBSTITUTIONLEN];


        // The substitution is written only when both lengths are positive. For example, word "cat"
        // (length 3) and substitution "ca" (length 2) give "ca cat". A zero word length gives "".
        if (wordSubstitutionLen > 0 && wordLen > 0) {
            BUFFER.append(nativeSubstitutionWordResult, 0, wordSubstitutionLen);
            BUFFER.append(DELIMITER_SUBSTITUTION);
        }

        if (wordLen > 0) {
            BUFFER.append(nativeWordResult, 0, wordLen);
        }

        result = BUFFER.toString();

        return result;
    }

    /**
     * When both arrays are non-empty, the result is "word(spell)", using wordLength[0] and
     * wordLength[1]. For example, "ab" with length 2 and "cd" with length 2 give "ab(cd)".
     */
    public static String convertCharAndCompoundSpellToString(int[] wordLength,  char[] wordResult, char[] compoundSpell) {
        String result;
        BUFFER.setLength(0);
        if (wordResult == null || wordResult.length == 0
                || compoundSpell == null || compoundSpell.length == 0) {
            // A null or empty array falls back to the other formatter, which reads index 2 as the
            // spell length and clears the shared buffer again.
            result = convertNativeWordResultToString(wordLength, wordResult, compoundSpell);
        } else {
            BUFFER.append(String.valueOf(wordResult, 0, wordLength[INDEX_WORDLEN]));
            BUFFER.append(LEFT_PARENTHESIS);
            BUFFER.append(String.valueOf(compoundSpell, 0, wordLength[1]));
            BUFFER.append(RIGHT_PARENTHESIS);
            result = BUFFER.toString();
        }

        return result;
    }

}
