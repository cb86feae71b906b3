/*
 * Runs key input for a keyboard converted to KoreanPhonepadKeybaord, with AbsKeyInputDriver
 * routing keys and native methods doing the engine work, including decodeHangul for
 * IHangulDecoder. Shift, unshift and caps lock are empty. There is no processKey override, so
 * every key, function codes included, goes straight to the base. Words are capped at 64
 * characters. At that key count, getWordOnBufferFull lets BufferFullHelper choose between
 * rereading the composing word and returning an empty string.
 */
package com.lge.ime.solution.text;

import android.content.Context;
import android.content.res.AssetManager;

import com.lge.ime.definition.IKeyboard;
import com.lge.ime.solution.SolutionContext;
import com.lge.ime.solution.SolutionEventListener;
import com.lge.ime.solution.text.dict.Xt9LDB;
import com.lge.ime.solution.text.keyboard.KoreanPhonepadKeybaord;
import com.lge.ime.solution.text.keyboard.Xt9Keyboard;

import java.util.Arrays;

public class VegaDriver extends AbsKeyInputDriver implements IHangulDecoder {
	/**
	 * Sizes both buffers and is the limit getMaxBufferSize reports for the buffer-full check.
	 */
	private final static int MAX_WORDLEN = 64;
	/**
	 * One shared array; each getWordBuffer call zeroes it, so earlier holders see it wiped.
	 */
	private final char[] mWordBuffer = new char[MAX_WORDLEN];
	/**
	 * Handed out without clearing, unlike mWordBuffer.
	 */
	private final char[] mWordSubBuffer = new char[MAX_WORDLEN];

	VegaDriver(Context context, SolutionContext solctx,
			SolutionEventListener listener, Xt9LDB xt9LDB,
			Xt9LDB xt9SubLDB, IKeyboard defaultKeyboard,
			IKeyboard subKeyboard) {
		// Only the primary dictionary and the default keyboard reach the base; the second pair is
		// replaced by null.
		super(context, solctx, listener, xt9LDB, null, defaultKeyboard, null);
	}

	@Override
	protected Xt9Keyboard createConvertedKeyboard() {
		// Wraps mKeyboard alone, with no second keyboard.
		return new KoreanPhonepadKeybaord(mKeyboard);
	}

	/**
	 * Empty shift handlers, so shift changes never reach the engine.
	 */
	@Override
	protected void setShifted() {
	}
	@Override
	protected void setUnShifted() {
	}
	@Override
	protected void setCapsLock() {
	}
	/**
	 * Each native method below needs a matching JNI symbol for this class, or calling it throws
	 * UnsatisfiedLinkError.
	 */
	@Override
	protected native boolean initializeEngine(int xt9LdbId, int bilingualXt9LdbId,
			String extractedLdbFile, String extractedBilingualLdbFile, AssetManager assetManager,
			int keyboardId);
	@Override
	public native void terminateEngine();
	@Override
	protected native void addNormalKeyLayout(int id, int left,
			int top, int right, int bottom, int length1,
			int length2, char[] normalCharacters, char[] secondaryCharacters);
	@Override
	protected native void addFunctionKeyLayout(int id, int left,
			int top, int right, int bottom, int keycode);
	@Override
	protected native boolean setKeyboardInfo(int keyboardId,
			int width, int height);
	@Override
	protected native void setNextWordPrediction(boolean enabled);
	@Override
	protected native boolean processKeyByIndex(int keyIndex, int uptimeMillis);
	@Override
	public native boolean processKeyBySymbol(char letter, int offset);
	@Override
	protected native boolean clearAllKey();
	@Override
	protected native boolean clearOneKey();
	@Override
	protected native void onSuggestionSelected(int selectIndex, boolean isEmojiMode);
	@Override
	protected native void noteWordChanged(char[] preString, int preLength,int postLength, int status, char[] wordSpaces, int isEnd);
	@Override
	protected native void fillContextBuffer(char[] contextChars, int count);
	@Override
	protected native boolean shouldRemoveSpaceBeforeSelectSuggestion(int index);
	@Override
	protected native boolean nativeAddExplicitSymbol(char symbol, int x, boolean isFinal);
	@Override
	protected native boolean nativeGetWord(int index, char[] wordBuff, char[] subBuffer,int[] wordInfo);
	@Override
	protected native int buildWords();
	@Override
	protected native int getKeyCount();
	@Override
	protected native int getDefaultWordIndex();
	@Override
	protected native void setEmojiSuggestion(boolean enabled);
	@Override
	protected native int nativeGetComposingWord(char[] buffer);
	@Override
	public native boolean decodeHangul(
			char[] cCharBuff, int inputLength, char[] compositionBuff, int[] outputInfo, boolean autoCompose);

	@Override
	protected String getWordOnBufferFull(String word) {
		// The comparison uses >=, so with MAX_WORDLEN 64 the check fires from the 64th key onward.
		if (getKeyCount() >= getMaxBufferSize()) {
			// The driver is passed both as the base driver and as IHangulDecoder. On true the word
			// is reread from the engine via getComposingWord; otherwise the caller gets "".
			if (BufferFullHelper.handleBufferFull(this,
					mSolutionEventListener, this, word, false)) {
				word = getComposingWord();
			} else {
				word = "";
			}
		}
		return word;
	}

	@Override
	public int getMaxBufferSize() {
		return MAX_WORDLEN;
	}

	@Override
	public char[] getWordBuffer() {
		// Cleared before each return so leftover characters from a longer earlier word cannot
		// trail a shorter one.
		Arrays.fill(mWordBuffer, (char)0);
		return mWordBuffer;
	}

	@Override
	protected char[] getWordSubBuffer() {
		return mWordSubBuffer;
	}
}
