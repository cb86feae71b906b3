/*
 * Connects a key-input driver to a native text engine. The AbsKeyInputDriver base routes keys, and
 * the engine work here is done by native methods, from key layout and word building to
 * decodeHangul for IHangulDecoder. The Java side adds three things: a guard that drops function
 * codes -72 and -71 while the engine holds no keys, empty shift handling, and a 64-character word
 * limit. At that limit, getWordOnBufferFull lets BufferFullHelper choose between rereading the
 * composing word and returning an empty string.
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
import com.lge.ime.solution.text.keyboard.NaratgulKeyboard;
import com.lge.ime.solution.text.keyboard.Xt9Keyboard;

import java.util.Arrays;

public class NaratgulDriver extends AbsKeyInputDriver implements IHangulDecoder {
	/**
	 * Sizes both buffers and is the value getMaxBufferSize reports, so getWordOnBufferFull
	 * compares the engine key count against it.
	 */
	private final static int MAX_WORDLEN = 64;
	/**
	 * One array is reused for every fetch; getWordBuffer zeroes it each time, so a caller still
	 * holding an earlier reference sees it wiped.
	 */
	private final char[] mWordBuffer = new char[MAX_WORDLEN];
	/**
	 * Unlike mWordBuffer, this array is not cleared when handed out.
	 */
	private final char[] mWordSubBuffer = new char[MAX_WORDLEN];
	
	NaratgulDriver(Context context, SolutionContext solctx,
			SolutionEventListener listener, Xt9LDB xt9LDB,
			Xt9LDB xt9SubLDB, IKeyboard defaultKeyboard,
			IKeyboard subKeyboard) {
		// The base gets only the primary dictionary and the default keyboard; xt9SubLDB and
		// subKeyboard are replaced by null.
		super(context, solctx, listener, xt9LDB, null,defaultKeyboard, null);
	}

	@Override
	protected Xt9Keyboard createConvertedKeyboard() {
		// Built from mKeyboard alone, with no second keyboard.
		return new NaratgulKeyboard(mKeyboard);
	}

	@Override
	public boolean processKey(IKey key, ShiftStatus status) {
		// A null key is reported as not handled without reaching the base.
		if (key==null) {
			return false;
		}
		int keyCode = key.getFunctionCode();
		// Function codes -72 and -71 are ignored while nothing is being composed
		if (keyCode==-72 || keyCode==-71) {
			// getKeyCount is the native engine's count. A return of false reports the key as
			// unhandled, and any count above zero lets these codes fall through to the base like
			// other keys.
			if (getKeyCount()==0) {
				return false;
			}
		}
		
		return super.processKey(key, status);
	}

	/**
	 * Shift, unshift and caps lock are left empty, so shift changes are not forwarded to the
	 * engine.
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
		// The comparison uses >=, so with MAX_WORDLEN 64 the branch runs from the 64th key onward.
		if (getKeyCount() >= getMaxBufferSize()) {
			// The helper gets this driver twice, once as the base driver and once as
			// IHangulDecoder. On true the word is reread with getComposingWord; otherwise the
			// caller receives "".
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
		// Zeroed on every call so characters from a longer earlier word never trail a shorter new
		// one.
		Arrays.fill(mWordBuffer, (char)0);
		return mWordBuffer;
	}

	@Override
	protected char[] getWordSubBuffer() {
		return mWordSubBuffer;
	}
}
