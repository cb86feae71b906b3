/*
 * Pairs a Korean QWERTY key with the English key at the same keyboard position. A static table
 * maps Hangul compatibility jamo code points to lowercase Latin letters. findMatchedBilingualKey
 * reads the Korean key's one-character label and looks it up in that table. It then scans
 * mBilingualKeyList for the first key with function code -1 whose one-character label equals the
 * mapped letter. It returns null whenever any step finds nothing.
 */
package com.lge.ime.solution.text.keyboard;

import android.text.TextUtils;
import android.util.SparseArray;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyboard;

public class Xt9KoreanQwerty extends Xt9Keyboard {
    private static final int SINGLE_CHAR_COUNT = 1;
    /**
     * Keyed by the jamo's code point and holding the letter on the same physical key, for example
     * 0x3142 to 'q'. Only these 26 single jamo are mapped, so compound jamo find no match.
     */
    private static final SparseArray<Character> KOREAN_QWERTY_MAP = new SparseArray<Character>();
    static {
        KOREAN_QWERTY_MAP.put(0x3142, 'q'); // ㅂ
        KOREAN_QWERTY_MAP.put(0x3148, 'w'); // ㅈ
        KOREAN_QWERTY_MAP.put(0x3137, 'e'); // ㄷ
        KOREAN_QWERTY_MAP.put(0x3131, 'r'); // ㄱ
        KOREAN_QWERTY_MAP.put(0x3145, 't'); // ㅅ
        KOREAN_QWERTY_MAP.put(0x315B, 'y'); // ㅛ
        KOREAN_QWERTY_MAP.put(0x3155, 'u'); // ㅕ
        KOREAN_QWERTY_MAP.put(0x3151, 'i'); // ㅑ
        KOREAN_QWERTY_MAP.put(0x3150, 'o'); // ㅐ
        KOREAN_QWERTY_MAP.put(0x3154, 'p'); // ㅔ
        KOREAN_QWERTY_MAP.put(0x3141, 'a'); // ㅁ
        KOREAN_QWERTY_MAP.put(0x3134, 's'); // ㄴ
        KOREAN_QWERTY_MAP.put(0x3147, 'd'); // ㅇ
        KOREAN_QWERTY_MAP.put(0x3139, 'f'); // ㄹ
        KOREAN_QWERTY_MAP.put(0x314E, 'g'); // ㅎ
        KOREAN_QWERTY_MAP.put(0x3157, 'h'); // ㅗ
        KOREAN_QWERTY_MAP.put(0x3153, 'j'); // ㅓ
        KOREAN_QWERTY_MAP.put(0x314F, 'k'); // ㅏ
        KOREAN_QWERTY_MAP.put(0x3163, 'l'); // ㅣ
        KOREAN_QWERTY_MAP.put(0x314B, 'z'); // ㅋ
        KOREAN_QWERTY_MAP.put(0x314C, 'x'); // ㅌ
        KOREAN_QWERTY_MAP.put(0x314A, 'c'); // ㅊ
        KOREAN_QWERTY_MAP.put(0x314D, 'v'); // ㅍ
        KOREAN_QWERTY_MAP.put(0x3160, 'b'); // ㅠ
        KOREAN_QWERTY_MAP.put(0x315C, 'n'); // ㅜ
        KOREAN_QWERTY_MAP.put(0x3161, 'm'); // ㅡ
    }


    public Xt9KoreanQwerty(IKeyboard koreanKeyboard, IKeyboard englishKeyboard) {
        super(koreanKeyboard, englishKeyboard);
    }

    @Override
    protected IKey findMatchedBilingualKey(IKey key) {
        IKey matchedEnglishKey = null;

        if (key != null && mBilingualKeyList != null && !mBilingualKeyList.isEmpty()) {
            CharSequence label = key.getKeyLabel(false);

            // Labels that are empty or longer than one character are skipped, so multi-character
            // keys never match.
            if (!TextUtils.isEmpty(label) && label.length() == SINGLE_CHAR_COUNT) {
                char keyChar = label.charAt(0);
                // The char widens to an int key, so the label 'ㅂ' (0x3142) yields 'q', and an
                // unmapped label yields null.
                Character matchingChar = KOREAN_QWERTY_MAP.get(keyChar);
                if (matchingChar != null) {
                    for (IKey bilingualKey : mBilingualKeyList) {
                        // Only bilingual keys with function code -1 are candidates, and null
                        // entries in the list are skipped.
                        if (bilingualKey != null && bilingualKey.getFunctionCode() == -1) {
                            label = bilingualKey.getKeyLabel(false);
                            if (!TextUtils.isEmpty(label) && label.length() == SINGLE_CHAR_COUNT) {
                                keyChar = label.charAt(0);
                                // The comparison is an exact char match, so an English label 'Q'
                                // would not match the mapped 'q'. The first match in list order
                                // wins.
                                if (keyChar == matchingChar) {
                                    matchedEnglishKey = bilingualKey;
                                    break;
                                }
                            }
                        }
                    }

                }
            }
        }

        return matchedEnglishKey;
    }

}
