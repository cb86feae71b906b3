/*
 * What a solution tells the keyboard: the word being composed, the suggestions, requests to commit,
 * and the start, end and failure of path (trace) input.
 */
package com.lge.ime.solution;

import com.lge.ime.definition.ErrorType;
import com.lge.ime.definition.SuggestionType;

public interface SolutionEventListener {

    void onUpdateComposing(String composingWord, boolean needCandidates, String[] prefixes);

    void onUpdateCandidates(SuggestionType suggestionType, String[] candidates);

    /** Asks the keyboard to commit the composing text. */
    void onRequestCompleteComposing();

    void onPathInputStarted();

    void onPathInputFinished();

    void onError(ErrorType errorType);
}
