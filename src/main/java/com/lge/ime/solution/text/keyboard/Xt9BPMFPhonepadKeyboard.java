/*
 * Drops keys whose label is empty or starts with a digit. Other keys get a leading digit: the
 * digit of their secondary label, or '0' for the key labelled BPMF_LAST_KEY_LABEL.
 */
package com.lge.ime.solution.text.keyboard;

import android.text.TextUtils;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyboard;

public class Xt9BPMFPhonepadKeyboard extends Xt9Keyboard {

    private static final String BPMF_LAST_KEY_LABEL = "\u3108\u310C\u3121\u3116";
    private static final char BPMF_LAST_KEY_PRIOR_CHAR = '0';

    public Xt9BPMFPhonepadKeyboard(IKeyboard keyboard) {
        super(keyboard);
    }

    @Override
    protected Xt9Key createKey(IKey key1, IKey key2) {
        Xt9Key key = null;

        if (key1 != null) {
            CharSequence label1 = key1.getKeyLabel(false);
            if (TextUtils.isEmpty(label1)) {
                return key;
            } else if (Character.isDigit(label1.charAt(0))) {
                return key;
            }

            CharSequence priorLabel = key1.getSecondaryLabel(false);
            // The secondary-label digit is checked first, so it wins over the BPMF_LAST_KEY_LABEL
            // rule.
            if (!TextUtils.isEmpty(priorLabel)
                && Character.isDigit(priorLabel.charAt(0))) {
                // The bilingual match is ignored here because key2 is passed as null. For example,
                // a secondary label "2" gives characters '2' followed by key1's own entries.
                key = new Xt9Key(key1, null, priorLabel.charAt(0));
            } else  if (TextUtils.equals(label1, BPMF_LAST_KEY_LABEL)) {
                key = new Xt9Key(key1, null, BPMF_LAST_KEY_PRIOR_CHAR);
            } else {
                key = super.createKey(key1, key2);
            }
        }

        return key;
    }

}
