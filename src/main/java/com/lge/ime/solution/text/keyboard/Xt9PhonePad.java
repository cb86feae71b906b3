/*
 * Builds an Xt9Key for a phone-pad key from its multitap sequence. The key code is the first
 * one-character entry that is a digit from '1' to '9'. A key with no such entry, or with a null
 * sequence, yields null.
 */
package com.lge.ime.solution.text.keyboard;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyboard;

public class Xt9PhonePad extends Xt9Keyboard {

    private static final char PHONE_1 = '1';
    private static final char PHONE_9 = '9';

    public Xt9PhonePad(IKeyboard keyboard, IKeyboard bilingualKeyboard) {
        super(keyboard, bilingualKeyboard);
    }

    @Override
    protected Xt9Key createKey(IKey key, IKey bilingualKey) {
        Xt9Key xt9Key = null;

        if (key != null) {

            final String[] multitapSequence = key.getMultitapSequence(false);
            if (multitapSequence != null) {
                char keyCode = 0;
                // Entries longer than one character are ignored. For example, {"a", "b", "c", "2"}
                // gives key code '2', and {"0"} gives none.
                for (String sequence : multitapSequence) {
                    if (sequence != null && sequence.length() == 1) {
                        keyCode = sequence.charAt(0);
                        if (PHONE_1 <= keyCode && keyCode <= PHONE_9) {
                            xt9Key = new Xt9Key(key, bilingualKey, keyCode);
                            break;
                        }
                    }
                }
            }


        }

        return xt9Key;
    }
}
