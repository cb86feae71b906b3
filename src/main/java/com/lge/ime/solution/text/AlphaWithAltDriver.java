/*
 * Key-press driver that enters every key by its label as an explicit symbol instead of by keyboard
 * index, and enables word reselection, supplying its own native reselection hooks. It inherits the
 * key-input restrictions of AbsKeyInputDriver, provides two 64-char word buffers used by the
 * inherited getWord, and declares the rest of its engine interface as native methods.
 */
package com.lge.ime.solution.text;

import android.content.Context;
import android.content.res.AssetManager;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.solution.SolutionContext;
import com.lge.ime.solution.SolutionEventListener;
import com.lge.ime.solution.text.dict.Xt9LDB;
import com.lge.ime.solution.text.util.StringBufferUtil;

import java.util.Arrays;

public class AlphaWithAltDriver extends AbsKeyInputDriver {

    /**
     * Both buffers are 64 chars, matching getMaxBufferSize.
     */
    private final char[] mWordBuffer = new char[StringBufferUtil.MAX_WORDLEN];
    private final char[] mWordSubBuffer = new char[StringBufferUtil.MAX_WORDLEN];


    AlphaWithAltDriver(Context context, SolutionContext solutionContext,
            SolutionEventListener eventListener, Xt9LDB xt9ldb,
            Xt9LDB xt9preloadLdb, IKeyboard keyboard,
            IKeyboard symbolKeyboard) {
        super(context, solutionContext, eventListener, xt9ldb,
                xt9preloadLdb, keyboard, symbolKeyboard);
    }

    @Override
    public boolean processKey(IKey key, ShiftStatus shiftStatus) {
        // A null shift status is treated as unshifted, so both the label and the shift flag come
        // from the unshifted state.
        boolean shifted = shiftStatus == null ? false : shiftStatus.isShifted();
        // This override skips the parent's buffer-limit check and converted-keyboard lookup; the
        // label goes straight to addExplicitSymbol with the shift flag.
        boolean isAccepted = addExplicitSymbol(key.getKeyLabel(shifted), shifted);
        if (isAccepted) {
            // Composing text is rebuilt only when the symbol was accepted.
            getComposingAndBuild(true);
        }

        return isAccepted;
    }

    @Override
    public char[] getWordBuffer() {
        // Zero-filled on every call; the inherited getWord passes this buffer to nativeGetWord, so
        // each lookup starts from an empty buffer.
        Arrays.fill(mWordBuffer, (char)0);
        return mWordBuffer;
    }

    @Override
    protected char[] getWordSubBuffer() {
        // Returned as is, without clearing.
        return mWordSubBuffer;
    }

    @Override
    protected boolean isReselectionSupported() {
        return true;
    }

    @Override
    public int getMaxBufferSize() {
        return StringBufferUtil.MAX_WORDLEN;
    }

    /**
     * From here on every method is native; Java only declares signatures, which must match the
     * native side.
     */
    @Override
    protected native boolean initializeEngine(int xt9LdbId, int bilingualXt9LdbId,
            String extractedLdbFile, String extractedBilingualLdbFile, AssetManager assetManager,
            int keyboardId);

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
    protected native boolean nativeAddExplicitSymbol(char symbol, int uptimeMillis,
            boolean isShifted);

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
    protected native boolean setAutoCorrectionLevel(int level);

    @Override
    protected native int nativeGetComposingWord(char[] composingWord);

    @Override
    protected native void setEmojiSuggestion(boolean enabled);

    @Override
    protected native void fillContextBuffer(char[] contextWord, int contextWordLen);

    @Override
    protected native int getKeyCount();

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
    protected native boolean nativeGetWord(int candidateIdx, char[] wordBufferPtr,
            char[] wordSubBufferPtr, int[] wordResults);

    /**
     * Required by AbsKeyInputDriver; processKey above does not go through it.
     */
    @Override
    protected native boolean processKeyByIndex(int keyIndex, int uptimeMillis);

    @Override
    protected native boolean setKeyboardInfo(int keyboardId, int width, int height);
}
