/*
 * Maps each key's label character to a Latin letter and builds the key with that letter as its
 * leading character. The key's character array then starts with the letter instead of the label.
 * Keys whose label has no entry fall back to the default Xt9Keyboard construction. Both static
 * tables are filled once when the class loads; only the conversion table is read here, while the
 * letter-keyed inversion table is public.
 */
package com.lge.ime.solution.text.keyboard;

import android.text.TextUtils;
import android.util.SparseArray;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyboard;

public class Xt9ChangjieKeyboard extends Xt9Keyboard {

    /**
     * Raw SparseArray keyed by a lowercase letter's char code, holding a boxed label character. It
     * covers the same 26 letters as the conversion table, in the other direction.
     */
    public static final SparseArray KEYCHAR_INVERSION_MAP;
    /**
     * Raw SparseArray from a label character's int code to a boxed lowercase letter, with one
     * entry for each letter a to z.
     */
    private static final SparseArray KEYCHAR_CONVERSION_MAP;

    static {
        // A char passed to put or get widens to its int code, so the label keys written here
        // match lookups made with label1.charAt(0).
        KEYCHAR_CONVERSION_MAP = new SparseArray();
        KEYCHAR_CONVERSION_MAP.put('\u624b', 'q');
        KEYCHAR_CONVERSION_MAP.put('\u7530', 'w');
        KEYCHAR_CONVERSION_MAP.put('\u6c34', 'e');
        KEYCHAR_CONVERSION_MAP.put('\u53e3', 'r');
        KEYCHAR_CONVERSION_MAP.put('\u5eff', 't');
        KEYCHAR_CONVERSION_MAP.put('\u535c', 'y');
        KEYCHAR_CONVERSION_MAP.put('\u5c71', 'u');
        KEYCHAR_CONVERSION_MAP.put('\u6208', 'i');
        KEYCHAR_CONVERSION_MAP.put('\u4eba', 'o');
        KEYCHAR_CONVERSION_MAP.put('\u5fc3', 'p');
        KEYCHAR_CONVERSION_MAP.put('\u65e5', 'a');
        KEYCHAR_CONVERSION_MAP.put('\u5c38', 's');
        KEYCHAR_CONVERSION_MAP.put('\u6728', 'd');
        KEYCHAR_CONVERSION_MAP.put('\u706b', 'f');
        KEYCHAR_CONVERSION_MAP.put('\u571f', 'g');
        KEYCHAR_CONVERSION_MAP.put('\u7af9', 'h');
        KEYCHAR_CONVERSION_MAP.put('\u5341', 'j');
        KEYCHAR_CONVERSION_MAP.put('\u5927', 'k');
        KEYCHAR_CONVERSION_MAP.put('\u4e2d', 'l');
        KEYCHAR_CONVERSION_MAP.put('\u91cd', 'z');
        KEYCHAR_CONVERSION_MAP.put('\u96e3', 'x');
        KEYCHAR_CONVERSION_MAP.put('\uf90a', 'c');
        KEYCHAR_CONVERSION_MAP.put('\u5973', 'v');
        KEYCHAR_CONVERSION_MAP.put('\u6708', 'b');
        KEYCHAR_CONVERSION_MAP.put('\u5f13', 'n');
        KEYCHAR_CONVERSION_MAP.put('\u4e00', 'm');

        // Each letter key widens to an int and each char value is autoboxed to Character.
        KEYCHAR_INVERSION_MAP = new SparseArray();
        KEYCHAR_INVERSION_MAP.put('q', '\u624b');
        KEYCHAR_INVERSION_MAP.put('w', '\u7530');
        KEYCHAR_INVERSION_MAP.put('e', '\u6c34');
        KEYCHAR_INVERSION_MAP.put('r', '\u53e3');
        KEYCHAR_INVERSION_MAP.put('t', '\u5eff');
        KEYCHAR_INVERSION_MAP.put('y', '\u535c');
        KEYCHAR_INVERSION_MAP.put('u', '\u5c71');
        KEYCHAR_INVERSION_MAP.put('i', '\u6208');
        KEYCHAR_INVERSION_MAP.put('o', '\u4eba');
        KEYCHAR_INVERSION_MAP.put('p', '\u5fc3');
        KEYCHAR_INVERSION_MAP.put('a', '\u65e5');
        KEYCHAR_INVERSION_MAP.put('s', '\u5c38');
        KEYCHAR_INVERSION_MAP.put('d', '\u6728');
        KEYCHAR_INVERSION_MAP.put('f', '\u706b');
        KEYCHAR_INVERSION_MAP.put('g', '\u571f');
        KEYCHAR_INVERSION_MAP.put('h', '\u7af9');
        KEYCHAR_INVERSION_MAP.put('j', '\u5341');
        KEYCHAR_INVERSION_MAP.put('k', '\u5927');
        KEYCHAR_INVERSION_MAP.put('l', '\u4e2d');
        KEYCHAR_INVERSION_MAP.put('z', '\u91cd');
        KEYCHAR_INVERSION_MAP.put('x', '\u96e3');
        KEYCHAR_INVERSION_MAP.put('c', '\uf90a');
        KEYCHAR_INVERSION_MAP.put('v', '\u5973');
        KEYCHAR_INVERSION_MAP.put('b', '\u6708');
        KEYCHAR_INVERSION_MAP.put('n', '\u5f13');
        KEYCHAR_INVERSION_MAP.put('m', '\u4e00');
    }

    public Xt9ChangjieKeyboard(IKeyboard keyboard) {
        super(keyboard);
    }

    @Override
    protected Xt9Key createKey(IKey key1, IKey key2) {
        Xt9Key key = null;

        if (key1 != null) {
            CharSequence label1 = key1.getKeyLabel(false);
            if (!TextUtils.isEmpty(label1)) {
                // Only the first char of the unshifted label is looked up. The raw-typed result is
                // cast to Character, and null means the label has no entry.
                Character keychar = (Character) KEYCHAR_CONVERSION_MAP.get(label1.charAt(0));
                if (keychar != null) {
                    // keychar unboxes to the leading label char. For example, a label mapped to
                    // 'q' yields 'q' followed by the key's single-char multitap or popup entries,
                    // with any other 'q' dropped.
                    key = new Xt9Key(key1, key2, keychar);
                }
            }

            // This branch is reached for an empty label as well as an unmapped one. So empty-label
            // keys are not dropped here; they get a default Xt9Key.
            if (key == null) {
                key = super.createKey(key1, key2);
            }
        }

        return key;
    }

}
