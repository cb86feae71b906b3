/*
 * What a list of suggestions answers: typed keys, a traced path, the next word after a committed
 * one, or a word taken back for reselection.
 */
package com.lge.ime.definition;

public enum SuggestionType {
    NORMAL,
    PATH_INPUT,
    NEXT_WORD,
    RESELECTION
}
