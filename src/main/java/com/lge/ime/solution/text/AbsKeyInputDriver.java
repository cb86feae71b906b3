/*
 * Base for drivers that take discrete key presses instead of touch coordinates: trace input,
 * auto-correction level and smart touch are refused, touch events are ignored and no key detector
 * is provided. processKey maps a key to its index on the converted keyboard and hands it to the
 * subclass's native processKeyByIndex, then rebuilds the composing text. Reselection of existing
 * words is gated by isReselectionSupported, which subclasses override together with the two JNI
 * reselection hooks. Candidate words are read through nativeGetWord into subclass-supplied
 * buffers.
 */
package com.lge.ime.solution.text;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyDetector;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.definition.SuggestionType;
import com.lge.ime.solution.SolutionContext;
import com.lge.ime.solution.SolutionEventListener;
import com.lge.ime.solution.text.dict.Xt9LDB;
import com.lge.ime.solution.text.keyboard.Xt9Keyboard;
import com.lge.ime.solution.text.util.StringBufferUtil;

abstract class AbsKeyInputDriver extends Driver {

    private static final String TAG = AbsKeyInputDriver.class.getSimpleName();

    /**
     * Output of nativeGetWord; the INDEX_WORDSOURCE element is passed to setWordSource.
     */
    private final int[] mWordLenResults = new int[StringBufferUtil.WORD_RESULT_COUNT];

    AbsKeyInputDriver(Context context, SolutionContext solutionContext,
            SolutionEventListener eventListener, Xt9LDB xt9ldb,
            Xt9LDB xt9preloadLdb, IKeyboard keyboard,
            IKeyboard symbolKeyboard) {
        super(context, solutionContext, eventListener, xt9ldb,
                xt9preloadLdb, keyboard, symbolKeyboard);
    }

    @Override
    protected boolean setTraceInput(boolean enable) {
        return false;
    }

    @Override
    protected boolean setAutoCorrectionLevel(int level) {
        return false;
    }

    @Override
    protected void onTouchEvent(int nEventAction, int nPointers,
            float[] aTouchX, float[] aTouchY, int[] aTouchIDs) {
    }

    @Override
    protected boolean setSmartTouch(float weight) {
        return false;
    }

    @Override
    IKeyDetector getKeyDetector() {
        return null;
    }

    @Override
    public boolean processKey(IKey key, ShiftStatus shiftStatus) {
        boolean isAccepted = false;
        int keyCount = getKeyCount();
        // Keys are refused once the native key count reaches the subclass's buffer limit.
        if (keyCount >= getMaxBufferSize()) {
            return isAccepted;
        }
        Xt9Keyboard xt9Keyboard = mConvertedKeyboard;
        // Without a converted keyboard nothing is processed and false is returned.
        if (xt9Keyboard != null) {
            int keyIndex = xt9Keyboard.getOriginIndex(key);
            if (keyIndex < 0) {
                // It means inactive keyIndex. But if it's origin key, it should be handled.
                if (xt9Keyboard.isInactiveButOriginKey(key)) {
                    setShiftStatus(shiftStatus);
                    // An inactive key that is still an origin key is entered by its label, shifted
                    // or not, as an explicit symbol instead of by index.
                    isAccepted = addExplicitSymbol(key.getKeyLabel(shiftStatus.isShifted()));
                } else {
                    return false;
                }
            } else {
                setShiftStatus(shiftStatus);
                // Uptime is narrowed to int for the native call.
                isAccepted = processKeyByIndex(keyIndex, (int) SystemClock.uptimeMillis());
            }
            if (isAccepted) {
                // Composing text is rebuilt only after an accepted key.
                getComposingAndBuild(true);
            }
        }
        return isAccepted;
    }

    protected boolean isReselectionSupported() {
        return false;
    }

    @Override
    public boolean reselectWordAsComposing(CharSequence word) {
        // Short-circuit: the parent implementation runs only when reselection is supported.
        return isReselectionSupported()
                && super.reselectWordAsComposing(word);
    }

    @Override
    protected boolean reselectWordAsComposingJNI(char[] text, int textLength,
            int[] cursorSelection) {
        // Reached only if a subclass reports reselection support but keeps this stub; the error
        // flags that mismatch and false is still returned.
        if (isReselectionSupported()) {
            Log.e(TAG, getClass().getSimpleName() +
                    "class MUST override and implement reselectWordAsComposingJNI " +
                    "to support reselection");
        }
        return false;
    }

    @Override
    protected boolean reselectWordOnCursorMovingJNI(char[] word, int wordLength,
            int[] cursorSelection) {
        if (isReselectionSupported()) {
            Log.e(TAG, getClass().getSimpleName() +
                    "class MUST override and implement reselectWordOnCursorMovingJNI " +
                    "to support reselection");
        }
        return false;
    }

    @Override
    public boolean reselectWordOnCursorMoving(String word) {
        return isReselectionSupported()
                && super.reselectWordOnCursorMoving(word);
    }

    @Override
    protected String getWord(int wordIndex) {
        String retWord = null;
        char[] wordBuffer = getWordBuffer();
        // Returns null when the native lookup fails; otherwise the two buffers are turned into a
        // string using the values in mWordLenResults.
        if (!nativeGetWord(wordIndex, wordBuffer, getWordSubBuffer(), mWordLenResults)) {
            return retWord;
        }

        retWord = StringBufferUtil.convertNativeWordResultToString(mWordLenResults,
                wordBuffer, getWordSubBuffer());

        setWordSource(wordIndex, mWordLenResults[INDEX_WORDSOURCE]);

        return retWord;
    }

    @Override
    protected boolean shouldSkipTouchEvent() {
        return true;
    }

    @Override
    protected void updateSuggestionWordsComposing(SuggestionType suggestType,
                                                  boolean isForcibly) {
        // For next-word suggestions, drivers without reselection refresh the context buffer first;
        // reselecting drivers skip that refresh.
        if (suggestType == SuggestionType.NEXT_WORD) {
            if (!isReselectionSupported()) {
                refreshContextBuffer();
            }
        }
        super.updateSuggestionWordsComposing(suggestType, isForcibly);
    }

    protected abstract char[] getWordSubBuffer();

    protected abstract boolean nativeGetWord(int candidateIdx, char[] wordBufferPtr,
                                             char[] wordSubBufferPtr, int[] wordResults);

    protected abstract boolean processKeyByIndex(int keyIndex, int uptimeMillis);
}
