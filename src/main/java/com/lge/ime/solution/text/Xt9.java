/*
 * Adapts a native text-prediction engine to the keyboard's Solution interface by choosing one
 * Driver per output language and keyboard, then forwarding keys, touches and suggestion events to
 * it. The static onCreate loads the engine's data files from the app files directory, and
 * onDestroy saves them and shuts every native system down, so all instances in a process share one
 * native state. A static Handler delays data flushes until one second after a driver is
 * terminated. User words are mirrored in a static list, which lets resetUserWord send only the
 * difference to the native dictionary and lets clearSuggestionHistory restore the words after a
 * reset.
 */
package com.lge.ime.solution.text;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyDetector;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.InputMode;
import com.lge.ime.definition.Language;
import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.log.LogFeature;
import com.lge.ime.log.Logger;
import com.lge.ime.log.LoggerManager;
import com.lge.ime.solution.Solution;
import com.lge.ime.solution.SolutionCapability;
import com.lge.ime.solution.SolutionContext;
import com.lge.ime.solution.SolutionEventListener;
import com.lge.ime.solution.TouchType;
import com.lge.ime.solution.text.dict.Xt9LDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Xt9 extends Solution {

    private static final String TAG = "Xt9";

    /**
     * Shared by every instance; the static block turns it off right after obtaining it.
     */
    static Logger sLogger;

    /**
     * Set by onCreate and onDestroy from the app files directory; the flush runnable reads it and
     * does nothing while it is still null or empty.
     */
    static String sDirPath;

    private static final int MSG_FLUSH_DATA = 100;

    private static final int DELAY_TIME_FOR_MSH_FLUSH_DATA = 1000;

    /**
     * Holds exactly four entries, filled once in the static block; getFeatureCapability reads only
     * from this map.
     */
    private static HashMap sSolutionCapabilityMap = new HashMap();

    static {

        // Must run before any native method in this class is called, which is why it sits in the
        // static initializer.
        System.loadLibrary("XT9_V10");

        sLogger = LoggerManager.getLogger(LogFeature.DebugTemp);

        sLogger.setEnable(false);

        sSolutionCapabilityMap.put(SolutionCapability.HandWriting, false);
        sSolutionCapabilityMap.put(SolutionCapability.PathInput, true);
        sSolutionCapabilityMap.put(SolutionCapability.AutoCorrection, true);
        sSolutionCapabilityMap.put(SolutionCapability.NextWordPrediction, true);
    }

    /**
     * Static mirror of the user words handed to the native dictionary, shared by all instances and
     * by the Chinese drivers; being a list, it can hold the same word more than once.
     */
    private static final List LATEST_USER_WORDS = new ArrayList();

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * first loads this class.
     */
    static final Handler sHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case MSG_FLUSH_DATA:
                    // Posting the runnable runs the flush on a later pass of the same message
                    // queue instead of inside this dispatch.
                    post(sFlushRunnable);
                    break;

                default:
                    // NOP
                    break;
            }
        }
    };

    static final Runnable sFlushRunnable = new Runnable() {

        @Override
        public void run() {
            if (!TextUtils.isEmpty(sDirPath)) {
                flushDataFiles(sDirPath);
            }
        }
    };

    private Driver mDriver;

    // /// constructor

    public Xt9(Context context, SolutionContext solutionContext,
            SolutionEventListener solutionEventListener) {
        super(context, solutionContext, solutionEventListener);

        initSystems();
    }

    /**
     * Calls the native init for each active language that has a database entry, so with several
     * alphabetic languages initAlphaSystem runs once per language; languages with no entry are
     * skipped.
     */
    private void initSystems() {
        if (mSolutionContext != null) {
            List activeLanguages = mSolutionContext.getActiveLanguages();
            for (Object object : activeLanguages) {
                Language activeLanguage = (Language) object;
                if (activeLanguage != null && Xt9LDB.get(activeLanguage) != null) {

                    if (activeLanguage.isChinese()) {
                        initChineseSystem();
                    } else if (activeLanguage.isKorean()) {
                        initKoreanSystem();
                    } else {
                        initAlphaSystem();
                    }
                }
            }
        }
    }

    private native void initAlphaSystem();

    private native void initKoreanSystem();

    private native void initChineseSystem();

    /**
     * Clears the remembered user words after loading, so the mirror starts empty in each process.
     */
    public static void onCreate(Context context) {
        sDirPath = context.getFilesDir().toString();

        if (!TextUtils.isEmpty(sDirPath)) {
            loadDataFiles(sDirPath);
        }

        LATEST_USER_WORDS.clear();
    }

    /**
     * Saves before finalizing, because after finalizeAllSystems the native state is gone. A queued
     * flush and queued user-word changes are dropped first, so none of them reaches the finalized
     * engine.
     */
    public static void onDestroy(Context context) {
        sHandler.removeCallbacksAndMessages(null);
        sDirPath = context.getFilesDir().toString();
        if (!TextUtils.isEmpty(sDirPath)) {
            saveDataFiles(sDirPath);
        }

        finalizeAllSystems();
    }

    private static native void loadDataFiles(String dirPath);

    static native void flushDataFiles(String dirPath);

    private static native void saveDataFiles(String dirPath);

    private static native void finalizeAllSystems();

    // /// public method

    @Override
    public boolean initialize(Language outputLanguage, IKeyboard activeKeyboard,
            List bilingualKeyboards) {

        boolean result = false;

        if (outputLanguage != null && activeKeyboard != null) {
            // terminate schedules a delayed flush; the removal just below cancels it, so switching
            // drivers quickly never flushes, and a flush only happens when no initialize follows
            // within one second.
            terminate();

            final boolean hasMessages = sHandler.hasMessages(MSG_FLUSH_DATA);
            if (hasMessages) {
                sHandler.removeMessages(MSG_FLUSH_DATA);
            }

            // Returns null when the language has no database entry, in which case initialize
            // returns false and mDriver stays null.
            mDriver = selectDriver(outputLanguage, activeKeyboard, bilingualKeyboards);

            if (mDriver != null && mDriver.initialize()) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Only the first bilingual keyboard is used as the secondary keyboard, and its database
     * becomes bilingualLdb; an input-mode mismatch between the two keyboards is logged but does not
     * stop driver selection.
     */
    private Driver selectDriver(Language language, IKeyboard activeKeyboard,
            List bilingualKeyboards) {

        Driver driver = null;

        Xt9LDB ldb = Xt9LDB.get(language);
        Xt9LDB bilingualLdb = null;

        if (activeKeyboard != null && ldb != null) {

            IKeyboard subActiveKeyboard = null;
            if (bilingualKeyboards != null && !bilingualKeyboards.isEmpty()) {
                subActiveKeyboard = (IKeyboard) bilingualKeyboards.get(0);

                if (subActiveKeyboard != null) {
                    bilingualLdb = Xt9LDB.get(subActiveKeyboard.getLanguage());

                    if (subActiveKeyboard.getInputMode() != activeKeyboard.getInputMode()) {
                        Log.e(TAG, "mismatched bilingualKeyboard's InputMode");
                        Log.e(TAG, "mismatched keyboard.getInputMode()="
                                + activeKeyboard.getInputMode());
                        Log.e(TAG, "mismatched bilingualKeyboard.getInputMode()="
                                + subActiveKeyboard.getInputMode());
                    }
                }
            }

            // Korean and the three Chinese variants get their own driver families; every other
            // language falls to the alphabetic drivers.
            switch (language) {

                case Korean:
                    driver = getKoreanDriver(ldb, bilingualLdb, activeKeyboard, subActiveKeyboard);
                    break;

                case ChineseHongkong:
                case ChineseSimplified:
                case ChineseTraditional:
                    driver = getChinesDriver(ldb, bilingualLdb, activeKeyboard, subActiveKeyboard);
                    break;

                default:
                    driver = getAlphaDriver(ldb, bilingualLdb, activeKeyboard, subActiveKeyboard);
                    break;
            }
        }

        return driver;
    }

    private Driver getChinesDriver(Xt9LDB ldb, Xt9LDB bilingualLdb, IKeyboard activeKeyboard,
            IKeyboard subActiveKeyboard) {

        AbsChineseDriver driver = null;

        InputMode inputMode = activeKeyboard.getInputMode();
        // The three phonepad-style modes get the phonepad driver and every other mode, including
        // ones added later, gets the QWERTY driver; both receive the shared user-word list.
        switch (inputMode) {

            case PINYIN_PHONEPAD:
            case STROKE:
            case BPMF_PHONEPAD:
                driver = new ChinesePhonepadDriver(mContext, mSolutionContext,
                        mSolutionEventListener, ldb, bilingualLdb, activeKeyboard, subActiveKeyboard,
                        LATEST_USER_WORDS);
                break;

            default:
                driver = new ChineseQwertyDriver(mContext, mSolutionContext,
                        mSolutionEventListener, ldb, bilingualLdb, activeKeyboard, subActiveKeyboard,
                        LATEST_USER_WORDS);
                break;
        }

        return driver;
    }

    private Driver getKoreanDriver(Xt9LDB ldb, Xt9LDB bilingualLdb, IKeyboard activeKeyboard,
            IKeyboard subActiveKeyboard) {

        Driver driver = null;

        InputMode inputMode = activeKeyboard.getInputMode();
        switch (inputMode) {

            case HANGUL_SKY2:
                driver = new VegaDriver(mContext, mSolutionContext, mSolutionEventListener, ldb,
                        bilingualLdb, activeKeyboard, subActiveKeyboard);
                break;

            case CHUNJIIN:
            case CHUNJIIN_SS:
                // This branch passes the fixed database constant instead of the language's ldb,
                // unlike the other Korean cases.
                driver = new ChunjiinDriver(mContext, mSolutionContext, mSolutionEventListener,
                        Xt9LDB.ET9SLIDChunJiIn, bilingualLdb, activeKeyboard, subActiveKeyboard);
                break;

            case NARATGUL:
                driver = new NaratgulDriver(mContext, mSolutionContext, mSolutionEventListener,
                        ldb, bilingualLdb, activeKeyboard, subActiveKeyboard);
                break;

            default:
                driver = new KoreanDriver(mContext, mSolutionContext, mSolutionEventListener,
                        ldb, bilingualLdb, activeKeyboard, subActiveKeyboard);
                break;
        }

        return driver;
    }

    private Driver getAlphaDriver(Xt9LDB ldb, Xt9LDB bilingualLdb, IKeyboard activeKeyboard,
            IKeyboard subActiveKeyboard) {

        Driver driver = null;

        // Checked in order: a keyboard with an alt pair wins even over a full keyboard, then a
        // full keyboard gives AlphaDriver, and anything else gives T9Driver; a null input mode
        // yields no driver.
        if (activeKeyboard != null) {
            InputMode inputMode = activeKeyboard.getInputMode();
            if (inputMode != null) {
                if (activeKeyboard.getAltPairKeyboard() != null) {
                    driver = new AlphaWithAltDriver(mContext, mSolutionContext,
                            mSolutionEventListener, ldb, bilingualLdb, activeKeyboard, subActiveKeyboard);

                } else if (inputMode.isFullKeyboard()) {
                    driver = new AlphaDriver(mContext, mSolutionContext, mSolutionEventListener,
                            ldb, bilingualLdb, activeKeyboard, subActiveKeyboard);

                } else {
                    driver = new T9Driver(mContext, mSolutionContext, mSolutionEventListener, ldb,
                            bilingualLdb, activeKeyboard, subActiveKeyboard);
                }
            }
        }

        return driver;
    }

    @Override
    public void terminate() {

        // Only one flush is queued at a time; repeated terminate calls within the delay do not
        // push it back.
        final boolean hasMessages = sHandler.hasMessages(MSG_FLUSH_DATA);
        if (!hasMessages) {
            sHandler.sendEmptyMessageDelayed(MSG_FLUSH_DATA, DELAY_TIME_FOR_MSH_FLUSH_DATA);
        }

        if (mDriver != null) {
            mDriver.terminate();
            mDriver = null;
        }
    }

    @Override
    public boolean getFeatureCapability(SolutionCapability solutionCapability) {
        return (Boolean) sSolutionCapabilityMap.get(solutionCapability);
    }

    @Override
    public boolean addUserWord(String userWord) {

        // Chinese drivers get the word as well, and it is then always added to the native
        // dictionary and recorded in the mirror.
        if (mDriver != null && mDriver instanceof AbsChineseDriver) {
            AbsChineseDriver absChineseDriver = (AbsChineseDriver) mDriver;
            absChineseDriver.addUserWord(userWord);
        }

        return addUserWord(userWord, true);
    }

    /**
     * An empty or null word returns false and leaves the mirror untouched; otherwise the native
     * result is returned and, when asked, the word is appended to the mirror even if the native
     * add failed.
     */
    final boolean addUserWord(String userWord, boolean rememberInternally) {

        boolean result;

        if (TextUtils.isEmpty(userWord)) {
            result = false;
        } else {
            result = nativeAddUserWord(userWord);
            if (rememberInternally) {
                LATEST_USER_WORDS.add(userWord);
            }
        }

        return result;
    }

    @Override
    public boolean resetUserWord(List userWords) {

        boolean result;

        // Chinese drivers handle the reset themselves; other drivers use the diff against the
        // mirror.
        if (mDriver != null && mDriver instanceof AbsChineseDriver) {
            AbsChineseDriver absChineseDriver = (AbsChineseDriver) mDriver;
            result = absChineseDriver.resetUserWord(userWords);
        } else {
            result = addNDeleteUserWords(userWords);
        }

        return result;
    }

    private native boolean nativeAddUserWord(String userWord);

    private native boolean nativeDeleteUserWord(String userWord);

    /**
     * remove drops only the first matching occurrence from the mirror, and only when
     * rememberInternally is set.
     */
    final boolean deleteUserWord(String userWord, boolean rememberInternally) {

        boolean result;

        if (TextUtils.isEmpty(userWord)) {
            result = false;
        } else {
            result = nativeDeleteUserWord(userWord);
            if (rememberInternally) {
                LATEST_USER_WORDS.remove(userWord);
            }
        }

        return result;
    }

    private final List mUserWordsToBeAdded = new ArrayList();

    private final List mUserWordsToBeDeleted = new ArrayList();

    Iterator mUserWordsToBeAddedIterator;

    /**
     * Handles one word per run and posts itself again, so a long list is spread over many handler
     * messages instead of holding up the queue; it stops once the iterator is exhausted.
     */
    private final Runnable mAddingRunnable = new Runnable() {

        @Override
        public void run() {
            if (mUserWordsToBeAddedIterator != null) {
                if (mUserWordsToBeAddedIterator.hasNext()) {
                    final String next = (String) mUserWordsToBeAddedIterator.next();
                    addUserWord(next, false);

                    sHandler.post(this);
                }
            }
        }
    };

    Iterator mUserWordsToBeDeletedIterator;

    private final Runnable mDeletingRunnable = new Runnable() {

        @Override
        public void run() {
            if (mUserWordsToBeDeletedIterator != null) {
                if (mUserWordsToBeDeletedIterator.hasNext()) {
                    final String next = (String) mUserWordsToBeDeletedIterator.next();
                    deleteUserWord(next, false);

                    sHandler.post(this);
                }
            }
        }
    };

    /**
     * Computes the difference between the requested words and the mirror, updates the mirror at
     * once, and lets the runnables apply the native changes later, so true is returned before the
     * native work is done. Example: mirror [a, b] and request [b, c] give to-add [c] and to-delete
     * [a], leaving the mirror [b, c]. A null request deletes every remembered word.
     */
    private boolean addNDeleteUserWords(List userWords) {

        // Words of an earlier call that the runnables have not reached yet go to the engine first,
        // since the mirror already counts them.
        while (mUserWordsToBeAddedIterator != null && mUserWordsToBeAddedIterator.hasNext()) {
            addUserWord((String) mUserWordsToBeAddedIterator.next(), false);
        }
        while (mUserWordsToBeDeletedIterator != null && mUserWordsToBeDeletedIterator.hasNext()) {
            deleteUserWord((String) mUserWordsToBeDeletedIterator.next(), false);
        }
        mUserWordsToBeAdded.clear();
        mUserWordsToBeDeleted.clear();

        if (userWords == null) {
            mUserWordsToBeDeleted.addAll(LATEST_USER_WORDS);

        } else {
            mUserWordsToBeAdded.addAll(userWords);
            // removeAll drops every occurrence, so words already remembered are not added natively
            // again.
            mUserWordsToBeAdded.removeAll(LATEST_USER_WORDS);

            mUserWordsToBeDeleted.addAll(LATEST_USER_WORDS);
            mUserWordsToBeDeleted.removeAll(userWords);
        }

        // The mirror is updated before any native call runs, which is why the runnables pass false
        // and do not touch it again.
        LATEST_USER_WORDS.addAll(mUserWordsToBeAdded);
        LATEST_USER_WORDS.removeAll(mUserWordsToBeDeleted);

        mUserWordsToBeAddedIterator = mUserWordsToBeAdded.iterator();
        sHandler.post(mAddingRunnable);

        mUserWordsToBeDeletedIterator = mUserWordsToBeDeleted.iterator();
        sHandler.post(mDeletingRunnable);

        return true;
    }

    @Override
    public boolean processKey(IKey key, ShiftStatus shiftStatus) {
        // Each forwarding method below returns false, 0 or null, or does nothing, while no driver
        // is selected.
        return mDriver == null ? false : mDriver.processKey(key, shiftStatus);
    }

    @Override
    public boolean processFunctionCode(int functionCode) {
        return mDriver == null ? false : mDriver.processFunctionCode(functionCode);
    }

    @Override
    public int getMaxComposingWordLength() {
        return mDriver == null ? 0 : mDriver.getMaxBufferSize();
    }

    @Override
    public boolean reselectWordAsComposing(CharSequence charSequence) {
        return mDriver == null ? false : mDriver.reselectWordAsComposing(charSequence);
    }

    @Override
    public void processTouchEvent(int touchId, TouchType touchType, int x, int y, long eventTime,
            ShiftStatus shiftStatus) {

        if (mDriver != null) {
            mDriver.processTouchEvent(touchId, touchType, x, y, eventTime, shiftStatus);
        }
    }

    @Override
    public void finishComposing() {
        if (mDriver != null) {
            mDriver.finishComposing();
        }
    }

    @Override
    public void applyFeatureSettings() {
        if (mDriver != null) {
            mDriver.applyFeatureSettings();
        }
    }

    @Override
    public IKeyDetector getKeyDetector() {
        return mDriver == null ? null : mDriver.getKeyDetector();
    }

    public void suggestionSelected(int position, boolean isFinalWord) {

        if (mDriver != null) {
            mDriver.suggestionSelected(position, isFinalWord);
        }
    }

    public void cursorMovedArbitrarily() {

        if (mDriver != null) {
            mDriver.cursorMovedArbitrarily();
        }
    }

    public void appendToComposingText(CharSequence charSequence) {

        if (mDriver != null && !TextUtils.isEmpty(charSequence)) {
            // The composing text is rebuilt only when the driver accepted the symbol.
            if (mDriver.addExplicitSymbol(charSequence)) {
                mDriver.getComposingAndBuild(true);
            }
        }
    }

    public boolean reselectWordOnCursorMoving(String newComposing) {

        return mDriver == null ? false : mDriver.reselectWordOnCursorMoving(newComposing);
    }

    /**
     * Cancelling a reselection commits whatever is being composed, through the same call as
     * finishComposing.
     */
    public void reselectionCanceled() {

        if (mDriver != null) {
            mDriver.finishComposing();
        }
    }

    public void predictNextWord(boolean enable) {
        if (mDriver != null) {
            mDriver.predictNextWord(enable);
        }
    }

    public boolean shouldRemoveSpaceBeforeSelectSuggestion(int position) {
        return mDriver == null ? false : mDriver.shouldRemoveSpaceBeforeSelectSuggestion(position);
    }

    /**
     * With no driver selected the word counts as not predictable.
     */
    public boolean isComposingWordPredictable() {

        boolean result = false;

        if (mDriver != null) {
            final int composingWordSource = mDriver.getComposingWordSource();

            // word sources 4 and 5 are treated as not predictable
            if (composingWordSource != 4
                    && composingWordSource != 5) {

                result = true;
            }
        }

        return result;
    }

    private native boolean resetDLM();

    public void chinesePrefixSelected(int position) {
        if (mDriver != null) {
            mDriver.chinesePrefixSelected(position);
        }
    }

    /**
     * resetDLM clears the learned history, and the loop then adds every remembered user word back
     * to the native dictionary with false, so the words survive the reset without being appended
     * to the mirror a second time.
     */
    public void clearSuggestionHistory() {

        resetDLM();

        for (Object object : LATEST_USER_WORDS) {
            addUserWord((String) object, false);
        }
    }

}
