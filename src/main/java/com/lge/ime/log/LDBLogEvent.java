/*
 * Lists the IME events that can be logged. LDBLoggerHandler builds its lookup tables from each
 * constant's ordinal when it starts, so reordering or inserting constants stays consistent with
 * those tables.
 */
package com.lge.ime.log;

public enum LDBLogEvent {
    // Keyboard
    EVENT_SHOW_CURSOR_POPUP,
    EVENT_SUGGESTED_WORD_BY_TOUCH,
    EVENT_SWIPE_UP_CENTER,
    EVENT_SWIPE_UP_LEFT_SIDE,
    EVENT_SWIPE_UP_RIGHT_SIDE,
    EVENT_USED_MINI_KEYBOARD_FOR_PERSONALIZABLE_KEY,

    // Keyboard Settings
    EVENT_KEYBOARD_TYPE,

    EVENT_WORD_SUGGESTIONS,
    EVENT_AUTO_CORRECTION,
    EVENT_MODE_CHANGE,

    EVENT_ENTERED_KEYBOARD_LAYOUT_SETTINGS,
    EVENT_EXTEND,
    EVENT_LANDSCAPE,
    EVENT_SPLIT,
    EVENT_ONEHAND,
    EVENT_PATH_INPUT,
    EVENT_EMOTICONS,
    EVENT_NEXTWORD,

    EVENT_BILINGUAL,
    EVENT_DICTIONARY,
    EVENT_UPDATE_LDB,

    EVENT_EULA,
    EVENT_CLEAR_HISTORY,

    EVENT_VIB,
    EVENT_SOUND,
    EVENT_PREVIEW,
    EVENT_AUTOCAP,
    EVENT_AUTOPUNCT,

    // PEN
    EVENT_LONG_PRESS,
    EVENT_DOUBLETAP,
    EVENT_HW_DOWNLOAD,
    EVENT_HW_DELETE,
    EVENT_PEN_SETTINGS,
    EVENT_HELP,

    /**
     * EVENT_MAX is in neither lookup table, so sending it logs nothing.
     */
    EVENT_MAX
}
