/*
 * Turns a stroke-keyboard key into an Xt9Key whose key code is the number in its secondary label,
 * when that number is 1 to 6. No bilingual key is attached.
 */
package com.lge.ime.solution.text.keyboard;

import android.text.TextUtils;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyboard;

public class Xt9StokeKeyboard extends Xt9Keyboard {
    private static final int STROKE_KEY_START_NUM = 1;
    private static final int STROKE_KEY_END_NUM = 6;

    public Xt9StokeKeyboard(IKeyboard strokeKeyboard) {
        super(strokeKeyboard);
    }

    @Override
    protected Xt9Key createKey(IKey key, IKey bilingualKey) {
        Xt9Key xt9StokeKey = null;

        if (key != null) {
            CharSequence secondaryLabel = key.getSecondaryLabel(false);
            if (!TextUtils.isEmpty(secondaryLabel)) {
                try {
                    final int number = Integer.parseInt(secondaryLabel.toString());
                    if (number >= STROKE_KEY_START_NUM && number <= STROKE_KEY_END_NUM) {
                        // The cast keeps the raw value, so the label "3" becomes char 3 and not
                        // the digit '3'.
                        xt9StokeKey = new Xt9Key(key, null, (char) number);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        return xt9StokeKey;
    }
}
