/*
 * Chinese input on a phone pad: pinyin letters shared by the digit keys, the five strokes, or
 * bopomofo. AbsChineseDriver does the engine work; this driver converts the keyboard for the
 * engine by its input mode and sizes the word buffers.
 */
package com.lge.ime.solution.text;

import android.content.Context;

import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.InputMode;
import com.lge.ime.solution.SolutionContext;
import com.lge.ime.solution.SolutionEventListener;
import com.lge.ime.solution.text.dict.Xt9LDB;
import com.lge.ime.solution.text.keyboard.Xt9BPMFPhonepadKeyboard;
import com.lge.ime.solution.text.keyboard.Xt9Keyboard;
import com.lge.ime.solution.text.keyboard.Xt9PhonePad;
import com.lge.ime.solution.text.keyboard.Xt9StokeKeyboard;

import java.util.Arrays;
import java.util.List;

class ChinesePhonepadDriver extends AbsChineseDriver {

    private static final int MAX_WORDLEN = 64;
    private final char[] mWordBuffer = new char[MAX_WORDLEN];
    private final char[] mWordSubBuffer = new char[MAX_WORDLEN];

    ChinesePhonepadDriver(Context context, SolutionContext solutionContext, SolutionEventListener listener,
            Xt9LDB mainLdb, Xt9LDB subLdb, IKeyboard keyboard, IKeyboard sub, List latestUserWords) {
        super(context, solutionContext, listener, mainLdb, subLdb, keyboard, sub, latestUserWords);
    }

    @Override
    protected Xt9Keyboard createConvertedKeyboard() {
        final InputMode inputMode = mKeyboard.getInputMode();
        if (inputMode == InputMode.STROKE) {
            return new Xt9StokeKeyboard(mKeyboard);
        } else if (inputMode == InputMode.BPMF_PHONEPAD) {
            return new Xt9BPMFPhonepadKeyboard(mKeyboard);
        }
        return new Xt9PhonePad(mKeyboard, null);
    }

    @Override
    public int getMaxBufferSize() {
        return MAX_WORDLEN;
    }

    @Override
    public char[] getWordBuffer() {
        Arrays.fill(mWordBuffer, (char) 0);
        return mWordBuffer;
    }

    @Override
    protected char[] getWordSubBuffer() {
        return mWordSubBuffer;
    }
}
