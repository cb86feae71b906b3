/*
 * Builds keys whose label starts with a character in a fixed range as Xt9KoreanPhonepadKey, which
 * uses multitap data only. Other labelled keys become plain Xt9Key, and unlabelled keys are
 * dropped.
 */
package com.lge.ime.solution.text.keyboard;

import android.text.TextUtils;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyboard;

public class KoreanPhonepadKeybaord extends Xt9Keyboard {

    public KoreanPhonepadKeybaord(IKeyboard keyboard) {
        super(keyboard);
    }

    /**
     * Tests one char against the inclusive range U+3131 to U+318E.
     */
    private boolean isKoreanChar(char character) {
        if (character >= '\u3131'
            && character <= '\u318e') {
            return true;
        }

        return false;
    }

    @Override
    protected Xt9Key createKey(IKey key1, IKey key2) {
        Xt9Key key = null;
        if (key1 != null) {
            CharSequence label1 = key1.getKeyLabel(false);
            if (TextUtils.isEmpty(label1)) {
                return key;
            }

            // Only the first char of the unshifted label decides the key type; for example, a
            // label "12" becomes a plain Xt9Key.
            if (isKoreanChar(label1.charAt(0))) {
                key = new Xt9KoreanPhonepadKey(key1, key2);
            } else {
                key = new Xt9Key(key1, key2);
            }
        }

        return key;
    }

}
