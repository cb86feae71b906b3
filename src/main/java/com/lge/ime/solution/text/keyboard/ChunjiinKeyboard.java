/*
 * Turns the key labelled ARAEA_KEY_LABEL into an AraeaKey and builds every other labelled key the
 * Korean phonepad way.
 */
package com.lge.ime.solution.text.keyboard;

import android.text.TextUtils;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyboard;

public class ChunjiinKeyboard extends KoreanPhonepadKeybaord {

    private static final String ARAEA_KEY_LABEL = "\u00b7";

    public ChunjiinKeyboard(IKeyboard keyboard) {
        super(keyboard);
    }

    @Override
    protected Xt9Key createKey(IKey key1, IKey key2) {
        Xt9Key key = null;

        if (key1 != null) {
            CharSequence label1 = key1.getKeyLabel(false);
            // Keys without a label are skipped
            if (TextUtils.isEmpty(label1)) {
                return key;
            }

            // The whole label must equal the constant, so a longer label that merely starts with
            // it goes to the superclass.
            if (label1.equals(ARAEA_KEY_LABEL)) {
                key = new AraeaKey(key1, key2);
            } else {
                key = super.createKey(key1, key2);
            }
        }

        // A null result here (no key1, or no label) keeps the key out of the keyboard's key list.
        return key;
    }

}
