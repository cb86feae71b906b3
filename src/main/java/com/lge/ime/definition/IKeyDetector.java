/*
 * Finds the key under a point of the keyboard.
 */
package com.lge.ime.definition;

public interface IKeyDetector {

    /** @return the key at (x, y), or null */
    IKey detectKey(int x, int y);
}
