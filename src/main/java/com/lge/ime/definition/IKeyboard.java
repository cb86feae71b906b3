/*
 * A keyboard layout of the app, as the text solution reads it.
 */
package com.lge.ime.definition;

import java.util.List;

public interface IKeyboard {

    int getKeyboardId();

    int getWidth();

    int getHeight();

    InputMode getInputMode();

    Language getLanguage();

    /** The keyboard paired with this one through an alt key, or null. */
    IKeyboard getAltPairKeyboard();

    /** The keys in layout order: rows top to bottom, each left to right. */
    List<IKey> getSortedKeys();
}
