/*
 * Drives a native text engine for key input through AbsKeyInputDriver. Unlike the Hangul drivers,
 * it passes both dictionaries and both keyboards to the base and forwards shift changes to native
 * code. After keys change, getComposingAndBuild asks the engine to build candidates. It takes
 * candidate 0, after a buffer-full check, as the composing text, and reports that text and the
 * NORMAL suggestion list to the listener. The native composing-word hooks are stubbed out, so
 * candidate 0 is the only composing text. Words are capped at 64 characters.
 */
package com.lge.ime.solution.text;

import android.content.Context;
import android.content.res.AssetManager;

import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.SuggestionType;
import com.lge.ime.solution.SolutionContext;
import com.lge.ime.solution.SolutionEventListener;
import com.lge.ime.solution.text.dict.Xt9LDB;
import com.lge.ime.solution.text.keyboard.Xt9Keyboard;
import com.lge.ime.solution.text.keyboard.Xt9PhonePad;
import com.lge.ime.solution.text.util.StringBufferUtil;

import java.util.Arrays;

public class T9Driver extends AbsKeyInputDriver {
	/**
	 * Size 64 matches getMaxBufferSize; getWordBuffer zeroes and returns this same array on each
	 * call.
	 */
	private final char[] mWordBuffer = new char[StringBufferUtil.MAX_WORDLEN];
	private final char[] mWordSubBuffer = new char[StringBufferUtil.MAX_WORDLEN];

	T9Driver(Context ctx, SolutionContext solCtx, SolutionEventListener evtListener, Xt9LDB xt9LDB, Xt9LDB bilingualLdb, IKeyboard keyboard, IKeyboard bilingualKeyboard) {
		// Both the second dictionary and the second keyboard are passed on to the base.
		super(ctx, solCtx, evtListener, xt9LDB, bilingualLdb, keyboard, bilingualKeyboard);
	}

	protected Xt9Keyboard createConvertedKeyboard() {
		// Built from both mKeyboard and mBilingualKeyboard.
		return new Xt9PhonePad(this.mKeyboard, this.mBilingualKeyboard);
	}

	protected native void addFunctionKeyLayout(int id, int left, int top, int right, int bottom, int keycode);

	protected native void addNormalKeyLayout(int id, int left, int top, int right, int bottom, int length1, int length2, char[] normalCharacters, char[] secondaryCharacters);

	protected native int buildWords();

	protected native boolean clearAllKey();

	protected native boolean clearOneKey();

	protected native void fillContextBuffer(char[] contextChars, int count);

	protected native int getDefaultWordIndex();

	protected native int getKeyCount();

	protected native boolean initializeEngine(int xt9LdbId, int bilingualXt9LdbId, String extractedLdbFile, String extractedBilingualLdbFile, AssetManager assetManager, int keyboardId);

	protected native boolean nativeAddExplicitSymbol(char symbol, int x, boolean isFinal);

	protected native boolean nativeGetWord(int index, char[] wordBuff, char[] subBuffer, int[] wordInfo);

	protected native void noteWordChanged(char[] preString, int preLength, int postLength, int status, char[] wordSpaces, int isEnd);

	protected native void onSuggestionSelected(int selectIndex, boolean isEmojiMode);

	protected native boolean processKeyByIndex(int keyIndex, int uptimeMillis);

	/**
	 * Caps lock, shift and unshift are native here, so shift state reaches the engine instead of
	 * being dropped.
	 */
	protected native void setCapsLock();

	protected native void setEmojiSuggestion(boolean enabled);

	protected native boolean setKeyboardInfo(int keyboardId, int width, int height);

	protected native void setNextWordPrediction(boolean enabled);

	protected native void setShifted();

	protected native void setUnShifted();

	protected native boolean shouldRemoveSpaceBeforeSelectSuggestion(int index);

	public native void terminateEngine();

	// The phone pad has no separate composing word
	protected String getComposingWord() {
		return null;
	}

	/**
	 * Always reports zero characters and leaves the buffer untouched.
	 */
	protected int nativeGetComposingWord(char[] buffer) {
		return 0;
	}

	public char[] getWordBuffer() {
		Arrays.fill(this.mWordBuffer, (char) 0);
		return this.mWordBuffer;
	}

	protected char[] getWordSubBuffer() {
		return this.mWordSubBuffer;
	}

	public int getMaxBufferSize() {
		return StringBufferUtil.MAX_WORDLEN;
	}

	/**
	 * Nothing happens without a listener; buildWords is not even called then.
	 */
	protected void getComposingAndBuild(boolean isFollowed) {
		if (this.mSolutionEventListener != null) {
			// buildWords returns the candidate count; at zero, the previous composing text and
			// candidates shown to the user are left as they were.
			int wordCount = buildWords();
			if (wordCount > 0) {
				// Candidate 0 becomes the composing text. For example, at 64 keys with the helper
				// returning false, the composing text is empty while the candidates still go out.
				String wordToBuildSuggestions = getWordOnBufferFull(getWord(0));
				this.mSolutionEventListener.onUpdateComposing(wordToBuildSuggestions, isFollowed, getPrefixes());
				this.mSolutionEventListener.onUpdateCandidates(SuggestionType.NORMAL, getSuggestionWords(wordCount));
			}
		}
	}

	protected String getWordOnBufferFull(String currentWord) {
		// The comparison uses >=, so the 64th key and any later one trigger it.
		if (getKeyCount() >= getMaxBufferSize()) {
			// This form of the helper takes no decoder. On true, buildWords runs again before
			// candidate 0 is reread, so the word reflects the engine after the helper returns.
			if (BufferFullHelper.handleBufferFull(this, this.mSolutionEventListener, currentWord)) {
				buildWords();
				currentWord = getWord(0);
			} else {
				currentWord = "";
			}
		}
		return currentWord;
	}
}
