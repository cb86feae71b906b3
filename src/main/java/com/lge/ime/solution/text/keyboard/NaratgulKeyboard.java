/*
 * Gives the keys with function codes -71 and -72 a fixed label char each and builds all other keys
 * as the Korean phonepad does.
 */
package com.lge.ime.solution.text.keyboard;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyboard;

public class NaratgulKeyboard extends KoreanPhonepadKeybaord {

    private static final char NARATGUL_STROKE_ADDITION_CHAR = '\u115A';
    private static final char NARATGUL_SSANGJAEM_CHAR = '\u115B';

    public NaratgulKeyboard(IKeyboard keyboard) {
        super(keyboard);
    }

    @Override
    protected Xt9Key createKey(IKey key1, IKey key2) {
        Xt9Key key = null;
        if (key1 != null) {
            // The function code is checked before any label test, so these two keys are built even
            // when their label is empty. Their fixed char then leads their character arrays, if
            // they have any.
            int functionCode = key1.getFunctionCode();
            if (functionCode == -71) {
                key = new Xt9Key(key1, key2, NARATGUL_STROKE_ADDITION_CHAR);
            } else if (functionCode == -72) {
                key = new Xt9Key(key1, key2, NARATGUL_SSANGJAEM_CHAR);
            } else {
                key = super.createKey(key1, key2);
            }
        }

        return key;
    }

}
