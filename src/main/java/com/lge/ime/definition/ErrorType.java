/*
 * Errors a solution reports to the keyboard.
 */
package com.lge.ime.definition;

public enum ErrorType {
    PATH_INPUT_FAILED
}
