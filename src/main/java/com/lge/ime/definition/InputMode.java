/*
 * How a keyboard takes input. QWERTY-like modes have a key per letter (full keyboard); the others
 * share letters among the keys of a phone pad or compose them from strokes or components.
 */
package com.lge.ime.definition;

public enum InputMode {
    QWERTY(true),
    PHONEPAD(false),
    VIETNAMESE_VNI(true),
    VIETNAMESE_TELEX(true),
    PINYIN(true),
    PINYIN_PHONEPAD(false),
    STROKE(false),
    BPMF(true),
    BPMF_PHONEPAD(false),
    CHANGJIE(true),
    QUICK_CHANGJIE(true),
    HANGUL_SKY2(false),
    CHUNJIIN(false),
    CHUNJIIN_SS(false),
    NARATGUL(false);

    private final boolean fullKeyboard;

    InputMode(boolean fullKeyboard) {
        this.fullKeyboard = fullKeyboard;
    }

    public boolean isFullKeyboard() {
        return fullKeyboard;
    }
}
