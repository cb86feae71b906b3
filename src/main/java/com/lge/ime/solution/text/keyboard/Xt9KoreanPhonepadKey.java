package com.lge.ime.solution.text.keyboard;

import com.lge.ime.definition.IKey;

/**
 * Korean phonepad key that uses only multitap data and never falls back to popup characters.
 */
public class Xt9KoreanPhonepadKey extends Xt9Key {

    public Xt9KoreanPhonepadKey(IKey key1, IKey key2) {
        super(key1, key2);
    }

    @Override
    protected char[] loadCharacters(IKey key1, IKey key2, char keyLabelChar, boolean isShift) {
        char[] chars = loadCharactersFromMultiTapSeq(key1, key2, keyLabelChar, isShift);
        // With no multitap data the key yields just its label char, even '\0'.
        return chars != null ? chars : new char[] { keyLabelChar };
    }

}
