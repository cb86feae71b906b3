/*
 * One key of the keyboard that the app lays out, as the text solution reads it.
 */
package com.lge.ime.definition;

import android.graphics.Rect;

public interface IKey {

    /** -1 for a character key; other values name a function (shift, delete, ...). */
    int getFunctionCode();

    CharSequence getKeyLabel(boolean isShifted);

    CharSequence getSecondaryLabel(boolean isShifted);

    /** The characters a repeated tap cycles through, or null. */
    String[] getMultitapSequence(boolean isShifted);

    /** The characters of the key's long-press popup, or null. */
    String[] getPopupCharacters(boolean isShifted);

    /** The key's bounds on the keyboard, in pixels. */
    Rect getGraphicalRect();
}
