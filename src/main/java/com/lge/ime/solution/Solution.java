/*
 * Base of the keyboard's input solutions. The keyboard creates one with its context, a
 * SolutionContext to ask and a SolutionEventListener to tell, initializes it for a language and
 * keyboard, and then hands it keys, touches and user words.
 */
package com.lge.ime.solution;

import android.content.Context;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyDetector;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.Language;
import com.lge.ime.definition.ShiftStatus;

import java.util.List;

public abstract class Solution {

    protected final Context mContext;
    protected final SolutionContext mSolutionContext;
    protected final SolutionEventListener mSolutionEventListener;

    protected Solution(Context context, SolutionContext solutionContext,
            SolutionEventListener solutionEventListener) {
        mContext = context;
        mSolutionContext = solutionContext;
        mSolutionEventListener = solutionEventListener;
    }

    /**
     * @param bilingualKeyboards keyboards of a second language typed on the same layout, or null
     * @return true when the solution is ready for this language and keyboard
     */
    public abstract boolean initialize(Language outputLanguage, IKeyboard activeKeyboard,
            List bilingualKeyboards);

    public abstract void terminate();

    public abstract boolean getFeatureCapability(SolutionCapability solutionCapability);

    public abstract boolean addUserWord(String userWord);

    /** Makes the given words the whole set of user words. */
    public abstract boolean resetUserWord(List userWords);

    public abstract boolean processKey(IKey key, ShiftStatus shiftStatus);

    public abstract boolean processFunctionCode(int functionCode);

    public abstract int getMaxComposingWordLength();

    public abstract boolean reselectWordAsComposing(CharSequence charSequence);

    public abstract void processTouchEvent(int touchId, TouchType touchType, int x, int y,
            long eventTime, ShiftStatus shiftStatus);

    public abstract void finishComposing();

    public abstract void applyFeatureSettings();

    public abstract IKeyDetector getKeyDetector();
}
