/*
 * Implemented by the Korean drivers: splits typed Hangul back into the keys that compose it, so a
 * full buffer can re-enter the last syllable key by key (see BufferFullHelper).
 */
package com.lge.ime.solution.text;

interface IHangulDecoder {

    /**
     * @param input the typed characters
     * @param inputLength how many of them to decode
     * @param output receives the keys
     * @param outputInfo outputInfo[0] receives the number of keys
     * @param autoCompose whether shifted symbols are decomposed as well
     * @return false when the characters cannot be decoded
     */
    boolean decodeHangul(char[] input, int inputLength, char[] output, int[] outputInfo, boolean autoCompose);
}
