/*
 * The keyboard's shift state.
 */
package com.lge.ime.definition;

public enum ShiftStatus {
    NORMAL,
    SHIFTED,
    CAPS_LOCKED;

    public boolean isShifted() {
        return this != NORMAL;
    }
}
