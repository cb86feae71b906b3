/*
 * What the keyboard tells a solution: its languages, its feature settings and the text around the
 * cursor.
 */
package com.lge.ime.solution;

import java.util.List;

public interface SolutionContext {

    /** The languages the user has switched on, as com.lge.ime.definition.Language values. */
    List getActiveLanguages();

    boolean getFeatureStatus(SolutionCapability capability);

    int getFeatureValue(SolutionCapability capability);

    CharSequence getTextBeforeCursor(int length);

    CharSequence getTextAfterCursor(int length);
}
