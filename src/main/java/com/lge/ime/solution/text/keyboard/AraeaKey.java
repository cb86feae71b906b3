/*
 * Key whose character list, shifted or not, is just one fixed character.
 */
package com.lge.ime.solution.text.keyboard;

import com.lge.ime.definition.IKey;

public class AraeaKey extends Xt9Key {

    private static final int LENGTH_OF_ARAEA_KEY = 1;
    private static final char ARAEA_UNICODE_CHAR = '\u318d';

    public AraeaKey(IKey key1, IKey key2) {
        super(key1, key2);
    }

    /**
     * Ignores every argument, including the label and both keys' multitap and popup data. It reads
     * only a constant, so running inside the superclass constructor is fine.
     */
    @Override
    protected char[] loadCharacters(IKey key1, IKey key2, char keyLabelChar, boolean isShift) {
        char[] characters = new char[LENGTH_OF_ARAEA_KEY];
        characters[0] = ARAEA_UNICODE_CHAR;

        return characters;
    }

}
