package com.lge.ime.solution.text;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.InputMode;
import com.lge.ime.definition.SuggestionType;
import com.lge.ime.solution.SolutionCapability;
import com.lge.ime.solution.SolutionContext;
import com.lge.ime.solution.SolutionEventListener;
import com.lge.ime.solution.SolutionType;
import com.lge.ime.solution.text.dict.Xt9LDB;
import com.lge.ime.solution.text.dict.Xt9Language;
import com.lge.ime.solution.text.keyboard.Xt9ChangjieKeyboard;
import com.lge.ime.solution.text.util.StringBufferUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbsChineseDriver extends AbsKeyInputDriver {

    public static final int CHINESE_PHONETIC_TONE1 = 0xB1;
    public static final int CHINESE_PHONETIC_TONE2 = 0xB2;
    public static final int CHINESE_PHONETIC_TONE3 = 0xB3;
    public static final int CHINESE_PHONETIC_TONE4 = 0xB4;
    public static final int CHINESE_PHONETIC_TONE5 = 0xB5;
    private final char CHINESE_DELIMITER = '\'';
    private final char CHINESE_SEGMENT_DELIMITER = ' ';
    private final char BOPOMOFO_SYLLABLE_DELIMITER = '_';
    private static final int MOHU_PAIR_ALL = 0x03FFF;
    private static final int MOHU_PAIR_C_CH = 0x00002;
    private static final int MOHU_PAIR_S_SH = 0x00004;
    private static final int MOHU_PAIR_Z_ZH = 0x00001;
    private static final int MOHU_PAIR_N_L = 0x00008;
    private static final int MOHU_PAIR_R_L = 0x00010;
    private static final int MOHU_PAIR_F_H = 0x00020;
    private static final int MOHU_PAIR_H_L = 0x00040;
    private static final int MOHU_PAIR_G_K = 0x00080;
    private static final int MOHU_PAIR_AN_ANG = 0x00100;
    private static final int MOHU_PAIR_EN_ENG = 0x00200;
    private static final int MOHU_PAIR_IN_ING = 0x00400;
    private static final String MSDB_PATH_SIMPLIFIED_CHINESE = "msdb/cn.msdb";
    private static final String MSDB_PATH_TIWAN = "msdb/tw.msdb";
    private static final String MSDB_PATH_HONGKONG = "msdb/hk.msdb";
    private static final int CODE_TONE_BASE = -62;

    private static final char SIMP_COMPONENT_CHAR_START = 0xeeb8;
    private static final char SIMP_COMPONENT_CHAR_END = 0xef7f;
    private static final char TRAD_COMPONENT_CHAR_START = 0xef88;
    private static final char TRAD_COMPONENT_CHAR_END = 0xf120;
    private static final char BPMF_CHAR_BASE = 0x3105;
    private static final char BPMF_LOWER_CHAR_START = 0xf205;
    private static final char BPMF_LOWER_CHAR_END = 0xf22a;

    private static final char INTERNAL_SEGMENT_DELIMITER = 0x19;
    private static final char INTERNAL_DELIMITER = 0x1a;

    private static final List LATEST_CHINESE_SIMP_USER_WORDS = new ArrayList();
    private static final List LATEST_CHINESE_TRAD_USER_WORDS = new ArrayList();

    private final String mSimpComponents;
    private final String mTradComponents;
    private char[] mTonesSimp;
    private char[] mTonesTrad;
    protected final ET9CPMode mMode;

    public enum ET9CPMode {
        ET9CPMODE_PINYIN, ET9CPMODE_BPMF, ET9CPMODE_STROKE, ET9CPMODE_DOUBLE_PINYIN, ET9CPMODE_CANGJIE, ET9CPMODE_QUICK_CANGJIE
    }

    public enum ChineseStatus {

        NONE(0),
        SELECTED_CHINESE_COMPONENT(1),
        ALL_SYMB_SELECTED(2),
        ERROR(3);

        private int mStatus;

        ChineseStatus(int status) {
            this.mStatus = status;
        }

        public static ChineseStatus get(int status) {
            for (ChineseStatus chineseStatus : ChineseStatus.values()) {
                if (chineseStatus.mStatus == status) {
                    return chineseStatus;
                }
            }
            return NONE;
        }
    }

    private final int[] mWordLenResults = new int[StringBufferUtil.WORD_RESULT_COUNT];
    protected final StringBuilder mStringBuilder = new StringBuilder();
    private final List mChineseUserWordsToBeAdded = new ArrayList();
    private final List mChineseUserWordsToBeDeleted = new ArrayList();

    Iterator mChineseUserWordsToBeAddedIterator;
    Iterator mChineseUserWordsToBeDeletedIterator;

    private final Runnable mAddingRunnable = new AddUserWordsRunnable(this);
    private final Runnable mDeletingRunnable = new DeleteUserWordsRunnable(this);

    private String mMSDBPath;
    private char[] mTones;
    private List mCurrentLatestUserWords;
    private List mLatestUserWordsFromOtherDrivers;
    final Handler mHandler = new Handler();

    AbsChineseDriver(Context context, SolutionContext solutionContext, SolutionEventListener listener,
                     Xt9LDB mainLdb, Xt9LDB subLdb, IKeyboard keyboard, IKeyboard sub, final List latestUserWordsFromOtherDrivers) {
        super(context, solutionContext, listener, mainLdb, null, keyboard, null);

        mMode = convertInputModeToET9CPMode(keyboard != null ? keyboard.getInputMode() : null);

        Context texting_context = SolutionType.Texting.createSolutionPackageContext(context);
        mSimpComponents = texting_context != null ? texting_context.getString(
            R.string.xt9_chinese_simplified_components) : null;
        mTradComponents = texting_context != null ? texting_context.getString(
            R.string.xt9_chinese_traditional_components) : null;
        if (texting_context != null) {
            Resources texting_res = texting_context.getResources();
            if (texting_res != null) {
                mTonesSimp =
                    texting_res.getString(R.string.xt9_chinese_simplified_tones).toCharArray();
                mTonesTrad =
                    texting_res.getString(R.string.xt9_chinese_traditional_tones).toCharArray();
            }
        }

        if (mainLdb != null) {
            int ldbId = mainLdb.getLdbId();
            if (ldbId == Xt9Language.ChineseSimplified.getLID()) {
                mTones = mTonesSimp;
                mMSDBPath = MSDB_PATH_SIMPLIFIED_CHINESE;
                mCurrentLatestUserWords = LATEST_CHINESE_SIMP_USER_WORDS;
            } else {
                if (ldbId == Xt9Language.ChineseHongkong.getLID()) {
                    mMSDBPath = MSDB_PATH_HONGKONG;
                } else {
                    mMSDBPath = MSDB_PATH_TIWAN;
                }
                mTones = mTonesTrad;
                mCurrentLatestUserWords = LATEST_CHINESE_TRAD_USER_WORDS;
            }
        }

        mLatestUserWordsFromOtherDrivers = latestUserWordsFromOtherDrivers;
    }

    private ET9CPMode convertInputModeToET9CPMode(InputMode inputMode) {
        // No keyboard, and so no input mode, gives pinyin like any other unmatched mode.
        if (inputMode == null) {
            return ET9CPMode.ET9CPMODE_PINYIN;
        }
        switch (inputMode) {
            case PINYIN:
            case PINYIN_PHONEPAD:
                return ET9CPMode.ET9CPMODE_PINYIN;
            case STROKE:
                return ET9CPMode.ET9CPMODE_STROKE;
            case BPMF:
            case BPMF_PHONEPAD:
                return ET9CPMode.ET9CPMODE_BPMF;
            case CHANGJIE:
                return ET9CPMode.ET9CPMODE_CANGJIE;
            case QUICK_CHANGJIE:
                return ET9CPMode.ET9CPMODE_QUICK_CANGJIE;
            default:
                return ET9CPMode.ET9CPMODE_PINYIN;
        }
    }

    @Override
    protected void applyFeatureSettings() {
        super.applyFeatureSettings();
        setFuzzyPinyin();
        setChineseBilingual();
    }

    private void setFuzzyPinyin() {
        int pairs = 0;

        if (mSolutionContext.getFeatureStatus(SolutionCapability.FuzzyPinyin_c_ch)) {
            pairs |= MOHU_PAIR_C_CH;
        }

        if (mSolutionContext.getFeatureStatus(SolutionCapability.FuzzyPinyin_s_sh)) {
            pairs |= MOHU_PAIR_S_SH;
        }

        if (mSolutionContext.getFeatureStatus(SolutionCapability.FuzzyPinyin_z_zh)) {
            pairs |= MOHU_PAIR_Z_ZH;
        }

        if (mSolutionContext.getFeatureStatus(SolutionCapability.FuzzyPinyin_n_l)) {
            pairs |= MOHU_PAIR_N_L;
        }

        if (mSolutionContext.getFeatureStatus(SolutionCapability.FuzzyPinyin_r_l)) {
            pairs |= MOHU_PAIR_R_L;
        }

        if (mSolutionContext.getFeatureStatus(SolutionCapability.FuzzyPinyin_f_h)) {
            pairs |= MOHU_PAIR_F_H;
        }

        if (mSolutionContext.getFeatureStatus(SolutionCapability.FuzzyPinyin_h_l)) {
            pairs |= MOHU_PAIR_H_L;
        }

        if (mSolutionContext.getFeatureStatus(SolutionCapability.FuzzyPinyin_g_k)) {
            pairs |= MOHU_PAIR_G_K;
        }

        if (mSolutionContext.getFeatureStatus(SolutionCapability.FuzzyPinyin_an_ang)) {
            pairs |= MOHU_PAIR_AN_ANG;
        }

        if (mSolutionContext.getFeatureStatus(SolutionCapability.FuzzyPinyin_en_eng)) {
            pairs |= MOHU_PAIR_EN_ENG;
        }

        if (mSolutionContext.getFeatureStatus(SolutionCapability.FuzzyPinyin_in_ing)) {
            pairs |= MOHU_PAIR_IN_ING;
        }

        if (pairs < 0 || pairs > MOHU_PAIR_ALL) {
            pairs = 0;
        }

        setMohuPairs(pairs);
    }

    private void setChineseBilingual() {
        if (mSolutionContext.getFeatureStatus(SolutionCapability.ChineseBilingual)) {
            setBilingual();
        } else {
            clearBilingual();
        }
    }


    @Override
    protected void callbackKDBLoadData() {
        super.callbackKDBLoadData();
        clearAllKey();
        buildAndGetWords(SuggestionType.NORMAL, 0);
    }

    @Override
    protected final boolean initializeEngine(int xt9LdbId, int bilingualXt9LdbId, String extractedLdbFile,
                                             String extractedBilingualLdbFile, AssetManager assetManager,
                                             int keyboardId) {
        boolean isIncludeName = mSolutionContext == null ? false
            : mSolutionContext.getFeatureStatus(SolutionCapability.NameInput);
        boolean result = initializeEngineJNI(xt9LdbId, bilingualXt9LdbId, extractedLdbFile,
            extractedBilingualLdbFile, mMSDBPath, assetManager, keyboardId, mMode.ordinal(), isIncludeName);
        // Apply user words collected by other drivers once the engine is ready
        if (result && mLatestUserWordsFromOtherDrivers != null
                && !mLatestUserWordsFromOtherDrivers.isEmpty()) {
            resetUserWord(mLatestUserWordsFromOtherDrivers);
            mLatestUserWordsFromOtherDrivers.clear();
        }
        return result;
    }

    @Override
    protected void setShifted() {
        // Chinese doesn't use shift key
    }

    @Override
    protected void setUnShifted() {
        // Chinese doesn't use shift key
    }

    @Override
    protected void setCapsLock() {
        // Chinese doesn't use caps lock key
    }

    @Override
    protected void setEmojiSuggestion(boolean isEmoji) {
        // Chinese doesn't use emoji
    }

    @Override
    protected void getComposingAndBuild(boolean shouldUpdateSettings) {
        updateSuggestionWordsComposing(SuggestionType.NORMAL, true);
    }

    @Override
    protected void setNextWordPrediction(boolean noDelay) {
        // Chinese doesn't use Next word prediction
    }

    @Override
    protected void noteWordChanged(char[] firstPredWord, int firstPredWordLen, int firstPredWordType,
                                   int capsPattern, char[] firstPredLocaleStr, int firstPredLocaleStrLen) {
        // Chinese doesn't use native words
    }

    @Override
    protected void fillContextBuffer(char[] contextBuffer, int contextLength) {
        // Context is set through setContext()
    }

    @Override
    protected boolean shouldRemoveSpaceBeforeSelectSuggestion(int key) {
        return false;
    }

    @Override
    void cursorMovedArbitrarily() {
        updateContext();
    }

    private void updateContext() {
        CharSequence charSequence = mSolutionContext.getTextBeforeCursor(127);
        if (TextUtils.isEmpty(charSequence)) {
            // No text before the cursor: reset the context
            clearContext();
        } else {
            String[] tokens = charSequence.toString().split(" ");
            if (tokens.length > 0) {
                char[] context = tokens[tokens.length - 1].toCharArray();
                setContext(context, context.length);
            }
        }
    }

    @Override
    protected void predictNextWord(boolean loadedPopularWord) {
        if (loadedPopularWord)
            clearContext();

        // Chinese always shows composing words
        updateSuggestionWordsComposing(SuggestionType.NEXT_WORD, false);
    }

    @Override
    protected boolean processBackspace() {
        boolean result = super.processBackspace();
        if (result) {
            if (getKeyCount() <= 0)
                predictNextWord(true);
        }
        return result;
    }

    @Override
    protected boolean clearOneKey() {
        boolean result = nativeClearOneKey();
        if (result) {
            int suggestionsCnt = buildWords();
            if (suggestionsCnt < 0)
                unselectPhrase();
        }
        return result;
    }

    @Override
    protected void suggestionSelected(int position, boolean isPredictionWord) {
        final String candidate = getWord(position, false);
        ChineseStatus status = ChineseStatus.get(internalSuggestionSelected(position));
        if (status == ChineseStatus.ALL_SYMB_SELECTED) {
            final char[] selBuf = getWordBuffer();
            if (getSelection(selBuf) >= 0) {
                commitSelection();
                mStringBuilder.setLength(0);
                mStringBuilder.append(String.copyValueOf(selBuf).trim());

                mSolutionEventListener.onUpdateComposing(mStringBuilder.toString(), false, null);
                mSolutionEventListener.onRequestCompleteComposing();
            }
            clearAllKey();
        } else if (status == ChineseStatus.SELECTED_CHINESE_COMPONENT) {
            if (!TextUtils.isEmpty(candidate)) {
                char sym = candidate.charAt(0);
                nativeAddExplicitSymbol(sym, (int) SystemClock.uptimeMillis(), Character.isUpperCase(sym));
                buildWords();
                mSolutionEventListener.onUpdateComposing(getComposingWord(), false, getPrefixes());
            }
        } else {
            // Refresh the composing text after the selection
            mSolutionEventListener.onUpdateComposing(getComposingWord(), false, getPrefixes());
        }
    }

    @Override
    protected void onSuggestionSelected(int position, boolean isPredictionWord) {
    }

    @Override
    protected String getComposingWord() {
        final char[] selBuf = getWordBuffer();
        final int selectionLength = getSelection(selBuf);
        final String selection;
        if (selectionLength > 0) {
            selection = String.copyValueOf(selBuf).trim();
            buildWords();
        } else {
            selection = "";
        }

        final String composing = convertChars(super.getComposingWord(), false);

        mStringBuilder.setLength(0);
        if (selectionLength > 0)
            mStringBuilder.append(selection).append(" ");

        if (!TextUtils.isEmpty(composing))
            mStringBuilder.append(composing);

        return mStringBuilder.toString();
    }

    @Override
    protected int getBuildWordDelay() {
        return 0;
    }

    @Override
    protected int getDefaultWordIndex() {
        // Chinese doesn't use this parameter
        return 0;
    }

    @Override
    protected String getWord(int wordIndex) {
        return getWord(wordIndex, true);
    }

    private String getWord(int wordIndex, boolean replaceStroke) {
        char[] wordBuffer = getWordBuffer();
        char[] wordSubBuffer = getWordSubBuffer();

        String word;
        if (!nativeGetWord(
            wordIndex, wordBuffer, wordSubBuffer, mWordLenResults)) {
            word = null;
        } else {
            if (mWordLenResults[1] != 0) {
                word = StringBufferUtil.convertCharAndCompoundSpellToString(
                    mWordLenResults, wordBuffer, wordSubBuffer);
                mWordLenResults[1] = 0;
            } else {
                word = StringBufferUtil.convertNativeWordResultToString(
                    mWordLenResults, wordBuffer, wordSubBuffer);
            }

            //convert to viewable word
            if (replaceStroke && mMode == ET9CPMode.ET9CPMODE_STROKE) {
                word = convertChars(word, true);
            }
        }
        return word;
    }

    private String convertChars(String composing, boolean insertMarker) {
        if (!TextUtils.isEmpty(composing)) {
            composing = convertTone(composing);
            if (mMode == ET9CPMode.ET9CPMODE_BPMF) {
                composing = convertViewableCharacterOnBPMF(composing);
            } else if (mMode == ET9CPMode.ET9CPMODE_STROKE) {
                composing = convertComponentChars(composing, insertMarker);
            } else if (mMode == ET9CPMode.ET9CPMODE_CANGJIE || mMode == ET9CPMode.ET9CPMODE_QUICK_CANGJIE) {
                composing = convertAlphabetToChangjieChars(composing);
            }
        }
        return composing;
    }

    private String convertTone(final String composing) {
        mStringBuilder.setLength(0);
        mStringBuilder.append(composing);

        for (int i = 0; i < mStringBuilder.length(); i++) {
            int c = mStringBuilder.charAt(i);
            if (c == INTERNAL_SEGMENT_DELIMITER) {
                mStringBuilder.setCharAt(i, CHINESE_SEGMENT_DELIMITER);
            } else if (c == INTERNAL_DELIMITER) {
                mStringBuilder.setCharAt(i, CHINESE_DELIMITER);
            } else if ((c >= CHINESE_PHONETIC_TONE1 && c <= CHINESE_PHONETIC_TONE5)) {
                mStringBuilder.setCharAt(i, mTones[c - CHINESE_PHONETIC_TONE1]);
            }
        }
        return mStringBuilder.toString();
    }

    private String convertAlphabetToChangjieChars(String composing) {
        mStringBuilder.setLength(0);
        mStringBuilder.append(composing);

        for (int i = 0, len = mStringBuilder.length(); i < len; i++) {
            char c = mStringBuilder.charAt(i);
            Character ch = (Character) Xt9ChangjieKeyboard.KEYCHAR_INVERSION_MAP.get(Character.toLowerCase(c));
            if (ch != null) {
                mStringBuilder.setCharAt(i, ch.charValue());
            }
        }

        return mStringBuilder.toString();
    }

    protected String convertViewableCharacterOnBPMF(String composing) {

        mStringBuilder.setLength(0);
        mStringBuilder.append(composing);

        for (int i = 0, len = mStringBuilder.length(); i < len; i++) {
            char c = mStringBuilder.charAt(i);
            char lower = toLowerBPMF(c);

            if (c != lower) {
                mStringBuilder.setCharAt(i, lower);
                if (i > 0 && mStringBuilder.charAt(i - 1) != CHINESE_SEGMENT_DELIMITER
                        && mStringBuilder.charAt(i - 1) != CHINESE_DELIMITER) {

                    mStringBuilder.insert(i, BOPOMOFO_SYLLABLE_DELIMITER);
                    i++;
                    len++;
                }
            }

        }

        return mStringBuilder.toString();
    }

    private char toLowerBPMF(char c) {
        if (c < BPMF_LOWER_CHAR_START || c > BPMF_LOWER_CHAR_END) {
            return c;
        } else {
            return (char) (c - BPMF_LOWER_CHAR_START + BPMF_CHAR_BASE);
        }
    }

    private String convertComponentChars(String word, boolean insertMarker) {

        char component = '\u0000';
        char base = word.charAt(0);
        if (!TextUtils.isEmpty(mSimpComponents) && base >= SIMP_COMPONENT_CHAR_START && base <= SIMP_COMPONENT_CHAR_END) {
            component = mSimpComponents.charAt(base - SIMP_COMPONENT_CHAR_START);
        } else if (!TextUtils.isEmpty(mTradComponents) && base >= TRAD_COMPONENT_CHAR_START && base <= TRAD_COMPONENT_CHAR_END) {
            component = mTradComponents.charAt(base - TRAD_COMPONENT_CHAR_START);
        }

        if (component != '\u0000') {
            mStringBuilder.setLength(0);
            if (insertMarker) {
                // Insert a marker character before the word.
                mStringBuilder.append('\u9fff');
            }
            mStringBuilder.append(word);
            String temp = mStringBuilder.toString();
            word = temp.replace(base, component);
        }

        return word;
    }

    @Override
    public boolean processFunctionCode(int primaryCode) {
        boolean ret;
        switch (primaryCode) {
            case -66:
            case -65:
            case -64:
            case -63:
                ret = addTone(primaryCode);
                break;
            case -61:
                ret = processChineseDelimiter();
                break;
            default:
                ret = super.processFunctionCode(primaryCode);
        }
        return ret;
    }

    protected boolean addTone(int primaryCode) {
        boolean updated = nativeAddTone(Math.abs(primaryCode - CODE_TONE_BASE), (int) SystemClock.uptimeMillis());
        if (updated) {

            buildAndGetWords(SuggestionType.NORMAL, 1);

        } else { // just ignore this error
            sLogger.log("XT9 Chinese : add tone failed..");
        }
        return true;
    }

    private boolean processChineseDelimiter() {
        boolean updated = addChineseDelimiterSymbol((int) SystemClock.uptimeMillis());
        if (updated) {
            buildAndGetWords(SuggestionType.NORMAL, 1);
        } else { // just ignore this error
            sLogger.log("XT9 Chinese : add Chinese delimiter failed..");
        }
        return true;
    }

    @Override
    protected void finishComposing() {
        super.finishComposing();
        updateContext();
        buildAndGetWords(SuggestionType.NORMAL, 0);
    }

    public boolean addUserWord(String word) {
        return addUserWord(word, true);
    }

    final boolean addUserWord(String word, boolean resetUserWord) {
        boolean ret = false;
        if (!TextUtils.isEmpty(word) && mCurrentLatestUserWords != null) {
            ret = nativeAddUserWord(word);
            if (resetUserWord)
                mCurrentLatestUserWords.add(word);
        }
        return ret;
    }

    final boolean deleteUserWord(String word, boolean resetUserWord) {
        boolean ret = false;
        if (!TextUtils.isEmpty(word) && mCurrentLatestUserWords != null) {
            ret = nativeDeleteUserWord(word);
            if (resetUserWord)
                mCurrentLatestUserWords.remove(word);
        }
        return ret;
    }

    public boolean resetUserWord(final List words) {
        return addNDeleteUserWords(words);
    }

    private boolean addNDeleteUserWords(final List words) {

        boolean ret = false;

        if (mCurrentLatestUserWords != null) {
            // Words of an earlier call that the runnables have not reached yet go to the engine
            // first, since the latest-words list already counts them.
            while (mChineseUserWordsToBeAddedIterator != null
                    && mChineseUserWordsToBeAddedIterator.hasNext()) {
                addUserWord((String) mChineseUserWordsToBeAddedIterator.next(), false);
            }
            while (mChineseUserWordsToBeDeletedIterator != null
                    && mChineseUserWordsToBeDeletedIterator.hasNext()) {
                deleteUserWord((String) mChineseUserWordsToBeDeletedIterator.next(), false);
            }
            mChineseUserWordsToBeAdded.clear();
            mChineseUserWordsToBeDeleted.clear();

            if (words == null) { // no words: delete all current ones
                mChineseUserWordsToBeDeleted.addAll(mCurrentLatestUserWords);
            } else {
                mChineseUserWordsToBeAdded.addAll(words);
                mChineseUserWordsToBeAdded.removeAll(mCurrentLatestUserWords);

                mChineseUserWordsToBeDeleted.addAll(mCurrentLatestUserWords);
                mChineseUserWordsToBeDeleted.removeAll(words);
            }

            mCurrentLatestUserWords.addAll(mChineseUserWordsToBeAdded);
            mCurrentLatestUserWords.removeAll(mChineseUserWordsToBeDeleted);

            mChineseUserWordsToBeAddedIterator = mChineseUserWordsToBeAdded.iterator();
            mHandler.post(mAddingRunnable);

            mChineseUserWordsToBeDeletedIterator = mChineseUserWordsToBeDeleted.iterator();
            mHandler.post(mDeletingRunnable);

            ret = true;

        }

        return ret;
    }

    private native boolean setMohuPairs(int i);

    private native boolean setBilingual();

    private native boolean clearBilingual();

    private native boolean nativeAddTone(int code, int time);

    private native boolean addChineseDelimiterSymbol(int time);

    private native boolean setContext(char[] utf16, int length);

    private native boolean clearContext();

    private native boolean nativeClearOneKey();

    @Override
    protected native int buildWords();

    @Override
    protected native boolean nativeAddExplicitSymbol(char utf16, int time, boolean upper);

    @Override
    protected native boolean nativeGetWord(int selectedWordIndex, char[] wordBuffer, char[] subWordBuffer, int[] outputBufferSize);

    @Override
    protected native int nativeGetComposingWord(char[] wordBuffer);

    @Override
    protected native int getKeyCount();

    @Override
    protected native void addNormalKeyLayout(int id, int left, int top, int right, int bottom, int length1, int length2, char[] normalCharacters, char[] secondaryCharacters);

    @Override
    protected native void addFunctionKeyLayout(int id, int left, int top, int right, int bottom, int keycode);

    @Override
    protected native boolean clearAllKey();

    @Override
    protected native boolean setKeyboardInfo(int keyboardId, int width, int height);

    @Override
    protected native boolean processKeyByIndex(int keyIndex, int uptimeMillis);

    @Override
    public native void terminateEngine();

    private native boolean initializeEngineJNI(int xt9LdbId, int bilingualXt9LdbId, String extractedLdbFile,
                                               String extractedBilingualLdbFile, String MSDBPath, AssetManager assetManager,
                                               int keyboardId, int modeIndex, boolean isIncludeName);

    private native boolean unselectPhrase();

    private native int internalSuggestionSelected(int index);

    private native int getSelection(char[] wordBuffer);

    private native int commitSelection();

    protected native boolean nativeAddUserWord(String word);

    protected native boolean nativeDeleteUserWord(String word);
}
