/*
 * Alphabetic-language driver whose engine work is almost entirely native, including touch events,
 * trace input, smart touch and reselection, which it overrides directly on Driver. Java code
 * chooses the Vietnamese typing mode passed to engine start-up, owns fixed 64-char buffers for
 * candidate words, converts native word results into strings, and resets the key buffer before a
 * traced word is deleted by backspace.
 */
package com.lge.ime.solution.text;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.InputMode;
import com.lge.ime.solution.SolutionContext;
import com.lge.ime.solution.SolutionEventListener;
import com.lge.ime.solution.text.dict.Xt9LDB;
import com.lge.ime.solution.text.util.StringBufferUtil;

import java.util.Arrays;

class AlphaDriver extends Driver {

    private static final String TAG = "AlphaDriver";

    /**
     * Codes passed to initializeEngineJNI as vietKbdType; any input mode other than the two
     * Vietnamese ones uses VIET_MODE_NONE.
     */
    private static final int VIET_MODE_NONE = 0;
    private static final int VIET_MODE_VNI = 1;
    private static final int VIET_MODE_TELEX = 2;

    /**
     * Both buffers are 64 chars, matching getMaxBufferSize.
     */
    private final char[] mWordBuffer = new char[StringBufferUtil.MAX_WORDLEN];
    private final char[] mWordSubBuffer = new char[StringBufferUtil.MAX_WORDLEN];
    /**
     * Filled by nativeGetWord; the INDEX_WORDSOURCE element is handed to setWordSource.
     */
    private final int[] mWordLenResults = new int[StringBufferUtil.WORD_RESULT_COUNT];

    AlphaDriver(Context context, SolutionContext solutionContext,
            SolutionEventListener eventListener, Xt9LDB xt9ldb,
            Xt9LDB xt9preloadLdb, IKeyboard keyboard,
            IKeyboard symbolKeyboard) {
        super(context, solutionContext, eventListener, xt9ldb,
                xt9preloadLdb, keyboard, symbolKeyboard);
    }

    @Override
    protected boolean initializeEngine(int xt9LdbId, int bilingualXt9LdbId, String extractedLdbFile,
                                String extractedBilingualLdbFile, AssetManager assetManager,
                                int keyboardId) {
        int vietMode = VIET_MODE_NONE;
        IKeyboard keyboard = mKeyboard;

        // A null mKeyboard leaves the mode at VIET_MODE_NONE.
        if (keyboard != null) {
            InputMode inputMode = keyboard.getInputMode();
            if (inputMode == InputMode.VIETNAMESE_VNI) {
                vietMode = VIET_MODE_VNI;
            } else if (inputMode == InputMode.VIETNAMESE_TELEX) {
                vietMode = VIET_MODE_TELEX;
            }
        }

        return initializeEngineJNI(xt9LdbId, bilingualXt9LdbId, extractedLdbFile,
                extractedBilingualLdbFile, assetManager, keyboardId, vietMode);
    }

    @Override
    public int getMaxBufferSize() {
        return StringBufferUtil.MAX_WORDLEN;
    }

    @Override
    public char[] getWordBuffer() {
        // Zero-filled on every call, so the caller receives no characters left from an earlier
        // result.
        Arrays.fill(mWordBuffer, (char)0);
        return mWordBuffer;
    }

    @Override
    protected String getWord(int wordIndex) {
        String retWord = null;

        // Unlike getWordBuffer, mWordBuffer is passed here without zero-filling; a failed lookup
        // returns null.
        if (!nativeGetWord(wordIndex, mWordBuffer, mWordSubBuffer, mWordLenResults)) {
            return retWord;
        }

        retWord = StringBufferUtil.convertNativeWordResultToString(mWordLenResults,
                mWordBuffer, mWordSubBuffer);

        setWordSource(wordIndex, mWordLenResults[INDEX_WORDSOURCE]);

        return retWord;
    }

    @Override
    protected void onPreBackspaceForTracedWord(String wordForDelete) {
        // For a non-empty word the native key buffer is cleared and the whole word is added back
        // through addExplicitSymbol; an empty or null word changes nothing.
        if (!TextUtils.isEmpty(wordForDelete)) {
            clearAllKey();
            addExplicitSymbol(wordForDelete);
        }
    }

    @Override
    protected void callbackKDBLoadData() {
        // The parent handler runs first; the log line only reports whether mIsSTMActivated is set
        // afterwards.
        super.callbackKDBLoadData();
        if (mIsSTMActivated) {
            Log.i(TAG, "Smart Touch Module is Activated");
        }
    }

    /**
     * Receives one of the VIET_MODE codes as vietKbdType in addition to the usual start-up
     * arguments.
     */
    private native boolean initializeEngineJNI(int xt9LdbId, int bilingualXt9LdbId,
            String extractedLdbFile, String extractedBilingualLdbFile, AssetManager assetManager,
            int keyboardId, int vietKbdType);

    /**
     * Fills the word and sub-word buffers and writes into wordResults, which getWord reads.
     */
    private native boolean nativeGetWord(int candidateIdx, char[] wordBufferPtr,
                                  char[] wordSubBufferPtr, int[] wordResults);

    /**
     * From here on every override is implemented natively; Java only declares the signatures,
     * which must match the native side's names and parameter types.
     */
    @Override
    protected native void onTouchEvent(int nEventAction, int nPointers,
            float[] aTouchX, float[] aTouchY, int[] aTouchIDs);

    @Override
    public native void terminateEngine();

    @Override
    protected native void addNormalKeyLayout(int id, int left, int top,
            int right, int bottom, int length1, int length2,
            char[] normalCharacters, char[] secondaryCharacters);

    @Override
    protected native void addFunctionKeyLayout(int id, int left, int top,
            int right, int bottom, int keycode);

    @Override
    protected native boolean setTraceInput(boolean enable);

    @Override
    protected native int getDefaultWordIndex();

    @Override
    protected native int buildWords();

    @Override
    protected native void setShifted();

    @Override
    protected native void setCapsLock();

    @Override
    protected native void setUnShifted();

    @Override
    protected native int getKeyIndex(int x, int y);

    /**
     * Takes the shift state separately from the symbol; BufferFullHelper derives it from
     * Character.isUpperCase.
     */
    @Override
    protected native boolean nativeAddExplicitSymbol(char symbol, int uptimeMillis, boolean isShifted);

    @Override
    protected native void noteWordChanged(char[] replacement, int replacementLen,
            int replaceCount, int offsetToReplace, char[] oldText, int oldTextLen);

    @Override
    protected native void setNextWordPrediction(boolean nextWordPrediction);

    @Override
    protected native boolean clearOneKey();

    @Override
    protected native boolean clearAllKey();

    @Override
    protected native boolean setAutoCorrectionLevel(int aLevel);

    @Override
    protected native int nativeGetComposingWord(char[] composingWord);

    @Override
    protected native void setEmojiSuggestion(boolean enabled);

    @Override
    protected native void fillContextBuffer(char[] contextWord, int contextWordLen);

    @Override
    protected native int getKeyCount();

    @Override
    protected native boolean setSmartTouch(float weight);

    @Override
    protected native boolean shouldRemoveSpaceBeforeSelectSuggestion(int suggestionIndex);

    @Override
    protected native void onSuggestionSelected(int suggestionIndex, boolean hasSpace);

    @Override
    protected native boolean reselectWordAsComposingJNI(char[] text, int textLength,
            int[] cursorSelection);

    @Override
    protected native boolean reselectWordOnCursorMovingJNI(char[] word, int length,
            int[] cursorSelection);

    @Override
    protected native boolean setKeyboardInfo(int keyboardId, int width, int height);
}
