/*
 * Chinese input on a full keyboard: pinyin, bopomofo or (quick) Changjie. AbsChineseDriver does the
 * engine work; this driver converts Changjie keyboards for the engine and sizes the word buffers.
 */
package com.lge.ime.solution.text;

import android.content.Context;

import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.InputMode;
import com.lge.ime.solution.SolutionContext;
import com.lge.ime.solution.SolutionEventListener;
import com.lge.ime.solution.text.dict.Xt9LDB;
import com.lge.ime.solution.text.keyboard.Xt9ChangjieKeyboard;
import com.lge.ime.solution.text.keyboard.Xt9Keyboard;

import java.util.Arrays;
import java.util.List;

class ChineseQwertyDriver extends AbsChineseDriver {

    /**
     * One constant sizes both char buffers and is what getMaxBufferSize reports, so the limit the
     * base driver sees matches the arrays it fills.
     */
    private static final int MAX_WORDLEN = 64;
    private final char[] mWordBuffer = new char[MAX_WORDLEN];
    private final char[] mWordSubBuffer = new char[MAX_WORDLEN];

    /**
     * Every argument, including the second language's LDB and keyboard and the recent user words,
     * goes straight to AbsChineseDriver; only keyboard conversion and buffer sizing are
     * specialized here.
     */
    ChineseQwertyDriver(Context context, SolutionContext solutionContext, SolutionEventListener listener,
            Xt9LDB mainLdb, Xt9LDB subLdb, IKeyboard keyboard, IKeyboard sub, List latestUserWords) {
        super(context, solutionContext, listener, mainLdb, subLdb, keyboard, sub, latestUserWords);
    }

    @Override
    protected Xt9Keyboard createConvertedKeyboard() {
        final InputMode inputMode = mKeyboard.getInputMode();
        // Only the two Changjie modes get their own converted keyboard; pinyin, bopomofo and any
        // other mode fall back to AbsChineseDriver's conversion.
        if (inputMode == InputMode.CHANGJIE || inputMode == InputMode.QUICK_CHANGJIE) {
            return new Xt9ChangjieKeyboard(mKeyboard);
        }
        return super.createConvertedKeyboard();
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
        // Unlike getWordBuffer, the sub buffer is handed back without zeroing, so it may still
        // hold characters from an earlier word.
        return mWordSubBuffer;
    }
}
