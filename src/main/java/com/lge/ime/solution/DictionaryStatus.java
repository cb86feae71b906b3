/*
 * The state of a language's dictionary as the dictionary manager reports it.
 */
package com.lge.ime.solution;

public enum DictionaryStatus {
    UP_TO_DATE,
    UPDATE_AVAILABLE,
    UPDATING
}
