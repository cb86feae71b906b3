/*
 * Builds the Xt9Key list from the sorted keys of a primary keyboard. Each key is paired with the
 * key of an optional second keyboard that has the same unshifted label. Subclasses pick the key
 * type by overriding createKey; a null result drops the key, leaving it in the origin list but out
 * of the active list. The index methods then translate between active keys and their positions in
 * the full origin list.
 */
package com.lge.ime.solution.text.keyboard;

import android.text.TextUtils;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyboard;

import java.util.ArrayList;
import java.util.List;

public class Xt9Keyboard {

    public static final int INVALID_KEY_INDEX = -1;

    /**
     * All keys of the primary keyboard in sorted order; getOriginKey and getOriginIndex use
     * positions in this list.
     */
    private final List mOriginKeyList;
    /**
     * Origin keys that produced an Xt9Key, in the same order as mKeyList.
     */
    private final List mActiveOriginKeyList;

    /**
     * Sorted keys of the second keyboard, or an empty list when none was given, so the
     * one-argument constructor never pairs keys.
     */
    protected final List<IKey> mBilingualKeyList;

    private final List mKeyList;

    public Xt9Keyboard(IKeyboard keyboard) {
        this(keyboard, null);
    }

    public Xt9Keyboard(IKeyboard keyboard1, IKeyboard keyboard2) {
        mOriginKeyList = keyboard1 != null
                ? keyboard1.getSortedKeys() : new ArrayList<IKey>();
        mBilingualKeyList = keyboard2 != null
                ? keyboard2.getSortedKeys() : new ArrayList<IKey>();

        // The order matters: loadKeys needs both key lists already set, and loadActiveOriginKeys
        // reads mKeyList. createKey runs here, before any subclass constructor body.
        mKeyList = loadKeys();
        mActiveOriginKeyList = loadActiveOriginKeys();
    }

    private List loadActiveOriginKeys() {
        List list = null;

        if (mKeyList == null) {
            return list;
        }

        list = new ArrayList();
        for (Object object : mKeyList) {
            Xt9Key key = (Xt9Key) object;
            if (key != null) {
                list.add(key.getOriginKey());
            }
        }

        return list;
    }

    private List loadKeys() {
        List list = null;

        if (mOriginKeyList == null) {
            return list;
        }

        list = new ArrayList(mOriginKeyList.size());
        for (Object object : mOriginKeyList) {
            IKey key1 = (IKey) object;
            if (key1 != null) {
                IKey key2 = findMatchedBilingualKey(key1);
                Xt9Key key = createKey(key1, key2);
                if (key != null) {
                    list.add(key);
                }
            }
        }

        return list;
    }

    /**
     * Picks the first bilingual key whose function code is -1 and whose unshifted label equals the
     * host's. Returns null if there is none or the host has no label.
     */
    protected IKey findMatchedBilingualKey(IKey hostKey) {
        IKey matchedBilingualKey = null;

        if (hostKey == null || mBilingualKeyList == null || mBilingualKeyList.isEmpty()) {
            return matchedBilingualKey;
        }

        CharSequence hostKeyLabel = hostKey.getKeyLabel(false);
        if (TextUtils.isEmpty(hostKeyLabel)) {
            return matchedBilingualKey;
        }

        for (Object object : mBilingualKeyList) {
            IKey compKey = (IKey) object;
            if (compKey != null && compKey.getFunctionCode() == -1) {
                CharSequence compKeyLabel = compKey.getKeyLabel(false);
                if (hostKeyLabel.equals(compKeyLabel)) {
                    matchedBilingualKey = compKey;
                    break;
                }
            }
        }

        return matchedBilingualKey;
    }

    protected Xt9Key createKey(IKey key1, IKey key2) {
        return new Xt9Key(key1, key2);
    }

    public List getKeyList() {
        return mKeyList;
    }

    public IKey getOriginKey(int keyIndex) {
        IKey key = null;

        if (mOriginKeyList != null
                && keyIndex >= 0 && keyIndex < mOriginKeyList.size()) {
            key = (IKey) mOriginKeyList.get(keyIndex);
        }

        return key;
    }

    /**
     * Example: with origin [A,B,C] and createKey returning null for B, the active list is [A,C].
     * getOriginIndex(C) is 2, getOriginIndex(B) is -1, and isInactiveButOriginKey(B) is true.
     */
    public int getOriginIndex(IKey orgKey) {
        int index = INVALID_KEY_INDEX;

        if (mOriginKeyList != null && mActiveOriginKeyList != null
            && mActiveOriginKeyList.contains(orgKey)) {
            index = mOriginKeyList.indexOf(orgKey);
        }

        return index;
    }

    /**
     * True only for keys the primary keyboard has but createKey dropped.
     */
    public boolean isInactiveButOriginKey(IKey key) {
        return mOriginKeyList != null && mOriginKeyList.contains(key)
                && (mActiveOriginKeyList == null || !mActiveOriginKeyList.contains(key));
    }
}
