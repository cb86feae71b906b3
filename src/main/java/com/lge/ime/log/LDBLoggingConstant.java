/*
 * Holds the strings used in LDB records: feature names that all begin with "Ime_", plain argument
 * words, and the "|" divider. LDBLogger splits a record on DEVIDER and takes any token containing
 * IME_FEATURE_NAME_PREFIX as the feature name. An argument string containing either one would
 * therefore be split or mistaken for the feature name.
 */
package com.lge.ime.log;

public class LDBLoggingConstant {
    /**
     * Passed as arguments, these become digit tokens, as in "Ime_Vib|1", and are sent as the
     * integer extra.
     */
    public static final int NOT_SUPPORT = 0;
    public static final int SUPPORT = 1;

    // Layout
    public static final String LDB_IME_QWERTY_LAYOUT = "Ime_QwertyLayout";
    public static final String LDB_IME_PHONE_LAYOUT = "Ime_PhoneLayout";

    /**
     * This name is in the name-only table, so it is logged without arguments.
     */
    public static final String LDB_IME_AUTO_CORRECTION = "Ime_AutoCorrection";

    // Candidate (Tracking)
    public static final String CLIPBOARD = "Clipboard";
    public static final String HANDWRITING = "Handwriting";
    // Input (Tracking)
    public static final String AUTO_CORRECTION_AGGRESSIVE = "Aggressive";
    /**
     * These values contain neither "Ime_" nor a leading digit, so as arguments they end up in the
     * extend_text extra.
     */
    public static final String AUTO_CORRECTION_MILD = "Mild";
    public static final String AUTO_CORRECTION_MODERATE = "Moderate";
    public static final String AUTO_CORRECTION_OFF = "Off";
    /**
     * Goes between the feature name and each argument; StringTokenizer treats each character of
     * this string as a delimiter.
     */
    public static final String DEVIDER = "|";

    public static final String LDB_IME_SUGGESTION = "Ime_Suggestion";
    public static final String LDB_IME_KEYBOARD_TYPE = "Ime_KeyboardType";
    public static final String LDB_IME_MODE_CHANGE = "Ime_ModeChange";

    public static final String LDB_IME_NEXTWORD = "Ime_NextWord";
    public static final String LDB_IME_VIB = "Ime_Vib";
    public static final String LDB_IME_PREVIEW = "Ime_Preview";
    public static final String LDB_IME_MOVE_CURSOR = "Ime_MoveCursor";

    public static final String LDB_IME_AUTOPUNCT = "Ime_AutoPunct";
    public static final String LDB_IME_EMOTICONS = "Ime_Emoticons";
    public static final String LDB_IME_CLEAR_HISTORY = "Ime_ClearHistory";
    public static final String SETTING = "Setting";
    /**
     * A token only has to contain this text, not start with it, to be taken as the feature name.
     */
    public static final String IME_FEATURE_NAME_PREFIX = "Ime_";

    public static final String LDB_IME_LAYOUT_SETTINGS = "Ime_Settings";
    public static final String LDB_IME_EXTENDED = "Ime_Extended";
    public static final String LDB_IME_SPLIT = "Ime_Split";
    public static final String LDB_IME_PATHINPUT ="Ime_PathInput";
    public static final String LDB_IME_ONEHAND = "Ime_OneHand";
    public static final String LDB_IME_BILINGUAL = "Ime_Bilingual";
    public static final String LDB_IME_DICTIONARY = "Ime_Dictionary";
    public static final String LDB_IME_UPDATE_LDB = "Ime_UpdateLDB";
    public static final String LDB_IME_EULA = "Ime_EULA";
    public static final String LDB_IME_LANDSCAPE = "Ime_Landscape";
    public static final String LDB_IME_SOUND = "Ime_Sound";
    public static final String LDB_IME_AUTOCAP = "Ime_AutoCap";

    /**
     * All three swipe-up events share this name, so a record does not show which side was swiped.
     */
    public static final String LDB_IME_SUGGESTED_WORD_FLICKING = "Ime_SuggestedWordFlicking";
    public static final String LDB_IME_SUGGESTED_WORD_TOUCH = "Ime_SuggestedWordTouch";

    // Pen
    public static final String LDB_IME_LONG_PRESS = "Ime_LongPress";
    public static final String LDB_IME_DOUBLETAP = "Ime_DoubleTap";
    public static final String LDB_IME_PEN_SETTINGS = "Ime_PenSettings";
    public static final String LDB_IME_HELP = "Ime_Help";
    public static final String LDB_IME_HW_DOWNLOAD = "Ime_HWDownload";
    public static final String LDB_IME_HW_DELETE = "Ime_HWDelete";
}
