/*
 * A touch on the keyboard. The engine gets the ordinal, which follows MotionEvent's actions
 * (down 0, up 1, move 2, cancel 3); MOVE_HISTORICAL is a point batched before a move.
 */
package com.lge.ime.solution;

public enum TouchType {
    DOWN,
    UP,
    MOVE,
    CANCEL,
    MOVE_HISTORICAL
}
