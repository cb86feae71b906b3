/*
 * Bridges the keyboard solution framework and a native word engine: subclasses supply the engine
 * calls, while this base class turns touches, key symbols and reselection requests into engine
 * input and sends composing text and candidate lists back through the SolutionEventListener. The
 * constructor reads the build delay, initialize() resolves dictionary paths and starts the engine,
 * and callbackKDBLoadData() registers key geometry and smart-touch settings. Word building is
 * debounced through WordEventHandler: most requests post a delayed message that any newer request,
 * touch down/up, backspace or reselection cancels, while path (trace) input is built at once.
 * Shared scratch buffers carry context text and the reselected word between these steps.
 */
package com.lge.ime.solution.text;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lge.ime.definition.ErrorType;
import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyDetector;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.definition.SuggestionType;
import com.lge.ime.log.LogFeature;
import com.lge.ime.log.Logger;
import com.lge.ime.log.LoggerManager;
import com.lge.ime.solution.SolutionCapability;
import com.lge.ime.solution.SolutionContext;
import com.lge.ime.solution.SolutionEventListener;
import com.lge.ime.solution.SolutionType;
import com.lge.ime.solution.TouchType;
import com.lge.ime.solution.text.dict.DownloadedFileUtil;
import com.lge.ime.solution.text.dict.Xt9LDB;
import com.lge.ime.solution.text.keyboard.Xt9Key;
import com.lge.ime.solution.text.keyboard.Xt9Keyboard;
import com.lge.ime.solution.text.util.MoveHistoryBuffer;

import java.util.Arrays;
import java.util.List;

/**
 * Base for engine-specific drivers; it is also its own IKeyDetector, mapping coordinates to keys
 * through getKeyIndex.
 */
abstract class Driver implements IKeyDetector {

    // Composing word source.
    protected static final int WORDSOURCE_CUSTOM            = 1;
    protected static final int WORDSOURCE_DATABASE          = 2;
    protected static final int WORDSOURCE_ETC               = 3;
    protected static final int WORDSOURCE_NEWWORD           = 4;
    protected static final int WORDSOURCE_ERROR             = 5;

    /**
     * Debug logger shared by all drivers; the static block creates it with logging switched off.
     */
    protected static Logger sLogger;

    protected static final int INDEX_WORDLEN                = 0;
    protected static final int INDEX_WORDCOMPLETIONLEN      = 1;
    protected static final int INDEX_WORDSUBSTITUTIONLEN    = 2;
    protected static final int INDEX_WORDSOURCE             = 3;

    /**
     * Values carried in Message.arg1 of a build request; WordEventHandler turns
     * MSG_FLAG_NEED_COMPOSING_UPDATE into a request to refresh the composing text before
     * candidates are sent.
     */
    protected static final int MSG_FLAG_DEFAULT                 = 0;
    protected static final int MSG_FLAG_NEED_COMPOSING_UPDATE   = 1;

    /**
     * A default index equal to this means candidates keep engine order and selected positions are
     * not remapped.
     */
    private static final int EXACT_WORD_INDEX = 0;

    // Reselection
    private static final int RESELECTION_OUTPUT_TOTAL_WORDS      = 0;
    /**
     * Slots of the int array that both reselection JNI methods fill, read by name below;
     * RESELECTION_OUTPUT_COUNT sizes that array.
     */
    private static final int RESELECTION_OUTPUT_DEFAULT_INDEX    = 1;
    private static final int RESELECTION_OUTPUT_AUTO_CORRECTED   = 2;
    private static final int RESELECTION_OUTPUT_IN_HISTORY       = 3;
    private static final int RESELECTION_OUTPUT_COUNT             = 4;

    protected static final String EMPTY_STRING = "";
    protected static final String SPACE_STRING = " ";
    /**
     * Also the int 0 that getDefaultWordIndexForAutoCorrection starts from, which equals
     * EXACT_WORD_INDEX.
     */
    protected static final char EMPTY_CHAR     = 0x00;

    /**
     * The only message WordEventHandler acts on; a pending one is removed whenever a newer build,
     * touch down/up, backspace or reselection takes over.
     */
    private static final int MSG_BUILD_WORDS = 1;

    // keyboard input data listing variables
    private static final float[] SINGLE_COORD_X   = new float[1];
    /**
     * Static one-element arrays reused by the single-point onTouchEvent overload so touches do not
     * allocate; every Driver instance shares them.
     */
    private static final float[] SINGLE_COORD_Y   = new float[1];
    private static final int  [] SINGLE_EVENT_TIME = new int  [1];

    // for context data buffer
    private static final int CONTEXT_BUFFER_SIZE = 256;

    /**
     * Passed to setSmartTouch when the fraction resource below is absent or no Resources are
     * available.
     */
    private static final float DEFAULT_KEY_PROTECTION_AREA = 1.0f;

    private static final String STRING_KEY_PROTECTION_AREA = "stm_key_protection_area";
    private static final String DEF_TYPE_KEY_PROTECTION_AREA = "fraction";

    /**
     * Milliseconds before a posted build runs; the integer resource named below, when the app
     * package defines it, replaces this in the constructor.
     */
    private static final int DEFAULT_BUILD_WORD_DELAY = 130;
    private static final String STRING_BUILD_WORD_DELAY = "build_word_delay";
    private static final String DEF_TYPE_BUILD_WORD_DELAY = "integer";

    // Instances for Solution(Core) framework.
    protected final SolutionContext mSolutionContext;
    protected final SolutionEventListener mSolutionEventListener;
    protected final Context mContext;

    // Main and bilingual LDBs and keyboards.
    private final Xt9LDB mLDB;
    /**
     * Optional; when null, initialize passes id 0 and a null path for it.
     */
    private final Xt9LDB mBilingualLDB;

    protected final IKeyboard mKeyboard;
    protected final IKeyboard mBilingualKeyboard;

    /**
     * Key list built from both keyboards; its origin indexes are the key ids sent to the engine
     * and mapped back to IKey objects. Null when the keyboard or main LDB is missing.
     */
    protected final Xt9Keyboard mConvertedKeyboard;

    /**
     * Combined id sent to the engine; the constructor shows its bit layout.
     */
    private final int mKeyboardId;

    /**
     * Changed only through setWordSource.
     */
    private int mComposingWordSource;

    /**
     * Result of setSmartTouch in callbackKDBLoadData.
     */
    protected boolean mIsSTMActivated;

    /**
     * Word from the last path input build; handed to onPreBackspaceForTracedWord on the first
     * backspace after it.
     */
    private String mTracedWord;

    private int mBuildWordDelay = DEFAULT_BUILD_WORD_DELAY;

    // pre-allocated primitive arrays.
    private final char [] mContextBuffer       = new char[CONTEXT_BUFFER_SIZE];
    /**
     * Scratch builder that joins cursor text before it is copied into mContextBuffer.
     */
    private final StringBuilder mTemporalStringBuilder = new StringBuilder(CONTEXT_BUFFER_SIZE);
    /**
     * Copy of the word last reselected, its length in mReselectedWordLen; learnSelectedSuggestion
     * compares it with text before the cursor, and clearComposingFlags resets the length to 0.
     */
    private final char  [] mReselectedWordBuffer = new char[CONTEXT_BUFFER_SIZE];

    private int mReselectedWordLen = 0;

    /**
     * Built by Handler's no-argument constructor, so it uses the Looper of the thread that creates
     * the Driver and delayed builds run there.
     */
    private final WordEventHandler mHandler;

    /**
     * True from the first move of a trace until touch up/cancel or finishComposing.
     */
    private boolean mIsTracing                  = false;
    /**
     * Each is true only when the engine accepted the setting and the framework value enables it;
     * see applyFeatureSettings.
     */
    private boolean mPathInputEnabled           = false;
    private boolean mAutoCorrectionEnabled      = false;
    /**
     * Set when a path input build yields a non-empty word; cleared by each new build request, by
     * backspace handling and by clearComposingFlags.
     */
    private boolean mIsComposedByTrace = false;

    /**
     * Holds MOVE_HISTORICAL points until the next MOVE sends them to the engine in one batch.
     */
    private final MoveHistoryBuffer mMoveHistoryBuffer = new MoveHistoryBuffer();

    /**
     * Last shift state applied; callbackReadyToBuild uses it to pick the key label case.
     */
    private ShiftStatus mLastShiftStatus = ShiftStatus.NORMAL;

    static {
        sLogger = LoggerManager.getLogger(LogFeature.DebugTemp);
        sLogger.setEnable(false);
    }

    /**
     * The handler is created first, so it exists even when the early return below leaves the build
     * delay at its default.
     */
    Driver(Context context, SolutionContext solutionContext,
            SolutionEventListener eventListener,
            Xt9LDB ldb, Xt9LDB bilingualLdb, IKeyboard keyboard,
            IKeyboard bilingualKeyboard) {
        // Handler for composing.
        mHandler = new WordEventHandler(this);

        mContext = context;
        mSolutionContext = solutionContext;
        mSolutionEventListener = eventListener;

        mLDB = ldb;
        mBilingualLDB = bilingualLdb;

        mKeyboard = keyboard;
        mBilingualKeyboard = bilingualKeyboard;

        // Without both a keyboard and a main LDB no id is computed and no converted keyboard is
        // built. Since << binds tighter than & and | binds loosest, keyboard 3 with LDB id 0x109
        // gives 0x300 | 0x09 = 0x309.
        if (mKeyboard != null && mLDB != null) {
            // Keyboard id in the upper bits, low byte of the LDB id in the lowest 8 bits.
            mKeyboardId = mKeyboard.getKeyboardId() << 8 | mLDB.getLdbId() & 0xff;
            mConvertedKeyboard = createConvertedKeyboard();
        } else {
            mKeyboardId = 0;
            mConvertedKeyboard = null;
        }

        // Without a context the build delay stays at DEFAULT_BUILD_WORD_DELAY.
        if (context == null) {
            return;
        }

        Resources resources = context.getResources();
        if (resources != null) {
            // getIdentifier returns 0 when no such integer resource exists, which keeps the 130 ms
            // default.
            final int identifier = resources.getIdentifier(STRING_BUILD_WORD_DELAY,
                    DEF_TYPE_BUILD_WORD_DELAY, context.getPackageName());
            mBuildWordDelay = (identifier != 0) ? resources
                    .getInteger(identifier) : DEFAULT_BUILD_WORD_DELAY;
        }
    }

    /**
     * Implemented by subclasses to start the engine with the resolved paths and combined keyboard
     * id; the result becomes initialize's result.
     */
    protected abstract boolean initializeEngine(int xt9LdbId, int bilingualXt9LdbId,
            String extractedLdbFile, String extractedBilingualLdbFile,
            AssetManager assetManager, int keyboardId);

    protected abstract void terminateEngine();

    protected Xt9Keyboard createConvertedKeyboard() {
        return new Xt9Keyboard(mKeyboard, mBilingualKeyboard);
    }

    /**
     * Pending builds are removed before terminateEngine so no delayed build reaches the engine
     * afterwards.
     */
    void terminate() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_BUILD_WORDS);
        }
        terminateEngine();
    }

    /**
     * Returns false without an engine call when no main LDB is set. For each dictionary a
     * downloaded file path is preferred, falling back to the preloaded asset path, and the texting
     * package context's AssetManager is passed along with them.
     */
    protected final boolean initialize() {
        boolean result = false;
        if (mLDB != null) {
            final Context solutionContext =
                    SolutionType.Texting.createSolutionPackageContext(mContext);

            final int ldbId = mLDB.getLdbId();
            int bilingualLdbId = 0;
            String bilingualLdbPath = null;
            if (mBilingualLDB != null) {
                bilingualLdbId = mBilingualLDB.getLdbId();
                bilingualLdbPath = DownloadedFileUtil.getDownloadedLdbPath(
                        solutionContext, bilingualLdbId);

                if (TextUtils.isEmpty(bilingualLdbPath)) {
                    // If it's not downloaded, use default asset's file name.
                    bilingualLdbPath = mBilingualLDB.getPreloadedLdbAssetPath();
                }
            }
            String ldbPath = DownloadedFileUtil.getDownloadedLdbPath(
                    solutionContext, ldbId);
            if (TextUtils.isEmpty(ldbPath)) {
                ldbPath = mLDB.getPreloadedLdbAssetPath();
            }
            AssetManager assetManager = (solutionContext != null) ? solutionContext
                    .getAssets() : null;
            result = initializeEngine(ldbId, bilingualLdbId, ldbPath, bilingualLdbPath, assetManager, mKeyboardId);
        }
        return result;
    }

    /**
     * Runs only with a keyboard: sends its size and keys to the engine, then sets smart touch from
     * the fraction resource, scaled by 1 through getFraction(id, 1, 1), or 1.0 when the resource
     * or Resources is missing.
     */
    protected void callbackKDBLoadData() {
        if (mKeyboard != null) {
            setKeyboardInfo(mKeyboardId, mKeyboard.getWidth(), mKeyboard.getHeight());

            addKeysToEngine();
            Resources resources = null;
            if (mContext != null) {
                resources = mContext.getResources();
            }

            if (resources == null) {
                mIsSTMActivated = setSmartTouch(DEFAULT_KEY_PROTECTION_AREA);
            } else {
                final int identifier = resources
                        .getIdentifier(STRING_KEY_PROTECTION_AREA,
                                DEF_TYPE_KEY_PROTECTION_AREA,
                                mContext.getPackageName());
                if (identifier != 0) {
                    mIsSTMActivated = setSmartTouch(resources.getFraction(
                            identifier, 1, 1));
                } else {
                    mIsSTMActivated = setSmartTouch(DEFAULT_KEY_PROTECTION_AREA);
                }
            }
        }
    }

    protected abstract boolean setKeyboardInfo(int keyboardId, int width, int height);

    protected abstract boolean setSmartTouch(float keyProtectionArea);

    /**
     * Skips null keys and keys lacking bounds or an origin index. A null character set is sent
     * with length 0 rather than dropping the key.
     */
    protected void addKeysToEngine() {
        sLogger.log("Xt9:addKeysToEngine");
        final List<Xt9Key> keyList = (mConvertedKeyboard != null) ?
                mConvertedKeyboard.getKeyList() : null;
        if (keyList != null) {
            for (Xt9Key key : keyList) {
                if (key == null) {
                    continue;
                }

                // The engine id is the key's index in the original keyboard, which
                // callbackReadyToBuild and detectKey map back to an IKey.
                final int id = mConvertedKeyboard.getOriginIndex(
                        key.getOriginKey());
                final Rect keyBounds = key.getGraphicalRect();

                if (keyBounds == null || id < 0) {
                    sLogger.log("invalid key");
                    continue;
                }

                final int keyCode = key.getFunctionCode();

                // Character keys are added with their character sets, all others as function keys.
                if ((keyCode == -1) || (keyCode == -72) || (keyCode == -71)) {
                    final char [] normalCharacters = key.getCharacters(false);
                    final char [] secondaryCharacters = key.getCharacters(true);

                    final int normalCharactersLength = (normalCharacters != null) ? normalCharacters.length : 0;
                    final int secondaryCharactersLength = (secondaryCharacters != null) ? secondaryCharacters.length : 0;

                    addNormalKeyLayout(id,
                            keyBounds.left, keyBounds.top, keyBounds.right, keyBounds.bottom,
                            normalCharactersLength, secondaryCharactersLength,
                            normalCharacters, secondaryCharacters);
                } else {
                    addFunctionKeyLayout(id,
                            keyBounds.left, keyBounds.top, keyBounds.right, keyBounds.bottom,
                            keyCode);
                }
            }
        }
    }

    protected abstract void addNormalKeyLayout(int id,
            int left, int top, int right, int bottom,
            int length1, int length2,
            char [] normalCharacters, char [] secondaryCharacters);

    protected abstract void addFunctionKeyLayout(int id,
            int left, int top, int right, int bottom, int keycode);

    /**
     * Only type 0 is handled. During a trace it builds path input at once; otherwise a label
     * longer than one char for the reported key, such as "com", replaces that key with explicit
     * symbols c, o, m, each case-sensitive only if upper case. The composing word is then sent
     * with a candidate request and a delayed build follows.
     */
    protected void callbackReadyToBuild(int keyIndex, int type) {
        if (type == 0) {
            if (mIsTracing) {
                buildAndGetWords(SuggestionType.PATH_INPUT, MSG_FLAG_DEFAULT);
            } else {
                IKey key = null;
                if (mConvertedKeyboard != null) {
                    key = mConvertedKeyboard.getOriginKey(keyIndex);
                }
                final boolean shift = (mLastShiftStatus != null) ? mLastShiftStatus.isShifted() : false;
                CharSequence inputWord = (key != null) ? key.getKeyLabel(shift) : null;
                if (!TextUtils.isEmpty(inputWord) && inputWord.length() > 1) {
                    // Replace the last key with the whole multi-character label.
                    clearOneKey();
                    addExplicitSymbol(inputWord);
                }
                getComposingAndBuild(true);
            }
        }
    }

    /**
     * needCandidates goes to the listener unchanged; the build afterwards is always a delayed
     * NORMAL one.
     */
    protected void getComposingAndBuild(boolean needCandidates) {
        String composingWord = getComposingWord();

        if (mSolutionEventListener != null) {
            composingWord = getWordOnBufferFull(composingWord);
            mSolutionEventListener.onUpdateComposing(composingWord,
                    needCandidates,
                    getPrefixes());
        }

        buildAndGetWords(SuggestionType.NORMAL, MSG_FLAG_DEFAULT);
    }

    /**
     * At or above getMaxBufferSize keys, BufferFullHelper decides: if it handled the full buffer
     * the composing word is read again, otherwise an empty string is reported. Below the limit the
     * word passes through.
     */
    protected String getWordOnBufferFull(String composingWord) {
        if (getKeyCount() >= getMaxBufferSize()) {
            if (BufferFullHelper.handleBufferFull(this, mSolutionEventListener, composingWord)) {
                composingWord = getComposingWord();
            } else {
                composingWord = EMPTY_STRING;
            }
        }
        return composingWord;
    }

    /**
     * Removing the pending message first means only the latest request is built, so keys typed
     * within the delay give one build. Path input is built synchronously on the calling thread;
     * other types run after getBuildWordDelay() ms with the flag in arg1. Every request clears
     * mIsComposedByTrace, which a path input build may set again.
     */
    protected void buildAndGetWords(SuggestionType suggestionType, int flag) {
        if (mHandler != null) {
            mIsComposedByTrace = false;
            mHandler.removeMessages(MSG_BUILD_WORDS);
            if (suggestionType == SuggestionType.PATH_INPUT) {
                mHandler.handleBuildWordsMessage(suggestionType, false);
            } else {
                final Message msg = Message.obtain();
                msg.what = MSG_BUILD_WORDS;
                msg.obj = suggestionType;
                msg.arg1 = flag;

                mHandler.sendMessageDelayed(msg, getBuildWordDelay());
            }
        }
    }

    protected int getBuildWordDelay() {
        return mBuildWordDelay;
    }

    /**
     * Path input is enabled only when setTraceInput accepts the status and it is true;
     * auto-correction only when the engine accepts the level and it is above 0. Emoji and
     * next-word results are not checked.
     */
    protected void applyFeatureSettings() {
        if (mSolutionContext != null) {
            final boolean status = mSolutionContext.getFeatureStatus(SolutionCapability.PathInput);
            mPathInputEnabled = setTraceInput(status);
            if (mPathInputEnabled) {
                mPathInputEnabled = status;
            }
            final int autoCorrectionValue = mSolutionContext.getFeatureValue(SolutionCapability.AutoCorrection);
            mAutoCorrectionEnabled = setAutoCorrectionLevel(autoCorrectionValue);
            if (mAutoCorrectionEnabled) {
                mAutoCorrectionEnabled = (autoCorrectionValue > 0);
            }
            setEmojiSuggestion(mSolutionContext.getFeatureStatus(SolutionCapability.EmojiSuggestion));
            setNextWordPrediction(mSolutionContext.getFeatureStatus(SolutionCapability.NextWordPrediction));
        }
    }

    abstract protected boolean setTraceInput(boolean status);

    abstract protected boolean setAutoCorrectionLevel(int value);

    abstract protected void setEmojiSuggestion(boolean enabled);

    abstract protected void setNextWordPrediction(boolean enabled);

    /**
     * Null types and touches a subclass drops through shouldSkipTouchEvent are ignored.
     */
    final void processTouchEvent(int id, TouchType touchType, int x, int y,
            long eventTime, ShiftStatus shiftStatus) {
        if (touchType == null || shouldSkipTouchEvent()) {
            return;
        }
        switch (touchType) {
            case MOVE:
            case MOVE_HISTORICAL:
                handleTouchMove(id, touchType, x, y, eventTime);
                break;
            case DOWN:
                handleTouchDown(id, touchType, x, y, eventTime, shiftStatus);
                break;
            case UP:
            case CANCEL:
                handleTouchUpOrCancel(id, touchType, x, y, eventTime, shiftStatus);
                break;
            default: break;
        }
    }

    /**
     * A new touch cancels the pending build for the previous key; shift is applied before the
     * engine sees the touch.
     */
    private void handleTouchDown(int id, TouchType touchType, int x, int y,
            long eventTime, ShiftStatus shiftStatus) {
        if (mHandler.hasMessages(MSG_BUILD_WORDS)) {
            mHandler.removeMessages(MSG_BUILD_WORDS);
        }
        setShiftStatus(shiftStatus);
        onTouchEvent(id, touchType.ordinal(), x, y, eventTime);
    }

    /**
     * Ignored unless path input is enabled. The start callback fires only on the first move.
     * Historical points only accumulate; a MOVE sends all buffered points, its own included, in
     * one call and empties the buffer.
     */
    private void handleTouchMove(int id, TouchType touchType, int x, int y,
            long eventTime) {
        if (mPathInputEnabled) {
            if (!mIsTracing && mSolutionEventListener != null) {
                mSolutionEventListener.onPathInputStarted();
            }
            mMoveHistoryBuffer.appendMoveHistory(x, y, eventTime);
            if (touchType == TouchType.MOVE) {
                onTouchEvent(id, touchType.ordinal(),
                        mMoveHistoryBuffer.getXs(), mMoveHistoryBuffer.getYs(), mMoveHistoryBuffer.getEventTimes());
                mMoveHistoryBuffer.reset();
            }
            mIsTracing = true;
        }
    }

    /**
     * Shift is updated only for taps. When a trace ends with a listener present, mIsTracing is
     * cleared before the immediate path input build, so updateSuggestionWordsComposing can report
     * a failed trace, and then the finish callback fires.
     */
    private void handleTouchUpOrCancel(int id, TouchType touchType, int x, int y,
            long eventTime, ShiftStatus shiftStatus) {
        if (mHandler.hasMessages(MSG_BUILD_WORDS)) {
            mHandler.removeMessages(MSG_BUILD_WORDS);
        }
        if (!mIsTracing) {
            // Shift status is kept unchanged while tracing.
            setShiftStatus(shiftStatus);
        }
        onTouchEvent(id, touchType.ordinal(), x, y, eventTime);
        if (mIsTracing && mSolutionEventListener != null) {
            mIsTracing = false;
            buildAndGetWords(SuggestionType.PATH_INPUT, MSG_FLAG_DEFAULT);
            mSolutionEventListener.onPathInputFinished();
        }
    }

    /**
     * Returning true from an override drops every touch before any handling.
     */
    protected boolean shouldSkipTouchEvent() {
        return false;
    }

    /**
     * Stores the state for label lookups and forwards it to the matching engine call.
     */
    protected final void setShiftStatus(ShiftStatus shiftStatus) {
        mLastShiftStatus = shiftStatus;
        switch (mLastShiftStatus) {
            case NORMAL :
                setUnShifted();
                break;
            case SHIFTED:
                setShifted();
                break;
            case CAPS_LOCKED:
                setCapsLock();
                break;
            default:
                break;
        }
    }

    protected final ShiftStatus getLastShiftStatus() {
        return mLastShiftStatus;
    }

    /**
     * The event time is narrowed from long to int, so only its low 32 bits reach the engine.
     */
    private void onTouchEvent(int id, int touchType, int x, int y, long eventTime) {
        SINGLE_COORD_X[0] = x;
        SINGLE_COORD_Y[0] = y;
        SINGLE_EVENT_TIME[0] = (int) eventTime;
        onTouchEvent(id, touchType, SINGLE_COORD_X, SINGLE_COORD_Y, SINGLE_EVENT_TIME);
    }

    abstract protected void onTouchEvent(int id, int touchType, float [] xs, float [] ys, int [] eventTimes);

    IKeyDetector getKeyDetector() {
        return this;
    }

    /**
     * Returns null without a converted keyboard; getKeyIndex returns -1 unless a subclass
     * overrides it.
     */
    @Override
    public IKey detectKey(int x, int y) {
        if (mConvertedKeyboard == null) {
            return null;
        }
        final int id = getKeyIndex(x, y);
        return mConvertedKeyboard.getOriginKey(id);
    }

    protected int getKeyIndex(int x, int y) {
        return -1;
    }

    /**
     * Returns the first resultLen chars of the shared word buffer with surrounding whitespace
     * trimmed, or null when the engine reports none.
     */
    protected String getComposingWord() {
        final char [] wordBuffer = getWordBuffer();
        final int resultLen = nativeGetComposingWord(wordBuffer);
        return (resultLen <= 0) ? null : String.valueOf(wordBuffer, 0, resultLen).trim();
    }

    protected abstract int nativeGetComposingWord(final char [] word);

    public abstract char [] getWordBuffer();

    public abstract int getMaxBufferSize();

    protected abstract int getKeyCount();

    /**
     * Default handlers consume nothing; subclasses override them.
     */
    public boolean processKey(IKey key, ShiftStatus shiftStatus) {
        return false;
    }

    public boolean processKeyBySymbol(char code, int keyboardId) {
        return false;
    }

    /**
     * Returns whether the code was consumed: -92 only when the auto-correction default index is
     * not the exact word, -17 always after cancelling a pending build, -3 when processBackspace
     * removed a key, any other code never.
     */
    public boolean processFunctionCode(int code) {
        boolean consumed = true;

        switch (code) {
            case -92:
                if (getDefaultWordIndexForAutoCorrection() == EXACT_WORD_INDEX) {
                    consumed = false;
                }
                break;

            case -17:
                if (mHandler != null) {
                    mHandler.removeMessages(MSG_BUILD_WORDS);
                }
                break;

            case -3:
                consumed = processBackspace();
                break;

            default:
                consumed = false;
                break;
        }
        return consumed;
    }

    /**
     * A word that is empty or too long for the word buffer returns false without an engine call.
     * On success the pending build is cancelled and the output slots choose how the composing word
     * and candidates are set.
     */
    public boolean reselectWordAsComposing(CharSequence word) {

        boolean result = false;

        final char [] defaultBuffer = getWordBuffer();
        final int wordLen = copyToBuffer(defaultBuffer, word);
        if (wordLen > 0) {
            final int [] output = new int[RESELECTION_OUTPUT_COUNT];
            result = reselectWordAsComposingJNI(defaultBuffer, wordLen, output);

            if (result && mSolutionEventListener != null) {
                if (mHandler != null) {
                    mHandler.removeMessages(MSG_BUILD_WORDS);
                }
                boolean noteWordChanged = false;

                String currentWord = getComposingWord();
                String [] candidates = null;
                // An auto-corrected word is marked as changed, so its characters replace the
                // engine keys below.
                final int inHistory = output[RESELECTION_OUTPUT_IN_HISTORY];
                final int autoCorrected = output[RESELECTION_OUTPUT_AUTO_CORRECTED];

                if (inHistory == 0) {
                    // Keep the original word.
                    currentWord = word.toString();

                    // Get candidates from total words.
                    candidates = getSuggestionWords(buildWords());
                } else if (mAutoCorrectionEnabled && autoCorrected > 0 && !TextUtils.isEmpty(currentWord)) {
                    // Use the auto-corrected word and default candidates from index 0.
                    candidates = getSuggestionWords(output[RESELECTION_OUTPUT_TOTAL_WORDS], 0);

                    noteWordChanged = true;
                } else {
                    // Keep the original word.
                    currentWord = word.toString();

                    // Get candidates from result.
                    candidates = getSuggestionWords(output[RESELECTION_OUTPUT_TOTAL_WORDS],
                            output[RESELECTION_OUTPUT_DEFAULT_INDEX]);
                }

                // The reported word is remembered for learnSelectedSuggestion. Keys are replaced
                // when auto-correction changed the word or when the engine holds no keys for a
                // non-empty word.
                mReselectedWordLen = copyToBuffer(mReselectedWordBuffer, currentWord);
                if (noteWordChanged
                        || (mReselectedWordLen > 0 && getKeyCount() <= 0)) {
                    // Remove all keys and add the word as explicit symbols.
                    clearAllKey();
                    addExplicitSymbol(currentWord);
                }

                mSolutionEventListener.onUpdateComposing(
                        currentWord, false, getPrefixes());

                if (candidates != null) {
                    mSolutionEventListener.onUpdateCandidates(SuggestionType.NORMAL, candidates);
                }
            }
        }

        return result;
    }

    /**
     * The first backspace after a trace passes the traced word to the subclass hook. Removing the
     * last key cancels the pending build, clears composing text and candidates and reloads
     * context; otherwise the shorter word is reported without a candidate request and rebuilt
     * after the delay.
     */
    protected boolean processBackspace() {
        boolean backspaced = false;

        if (mIsComposedByTrace) {
            onPreBackspaceForTracedWord(mTracedWord);
            mIsComposedByTrace = false;
        }

        if (getKeyCount() > 0) {
            backspaced = clearOneKey();
            if (backspaced) {
                if (getKeyCount() == 0) {
                    if (mHandler != null) {
                        mHandler.removeMessages(MSG_BUILD_WORDS);
                    }
                    if (mSolutionEventListener != null) {
                        mSolutionEventListener.onUpdateComposing(
                                null, false, getPrefixes());
                        mSolutionEventListener.onUpdateCandidates(
                                SuggestionType.NORMAL, null);
                    }
                    refreshContextBuffer();
                } else {
                    getComposingAndBuild(false);
                }
            }
        }
        return backspaced;
    }

    /**
     * Requests up to 128 chars before the cursor, half the 256-char buffer; empty text or text too
     * long for the buffer leaves the engine context unchanged.
     */
    protected final void refreshContextBuffer() {
        final CharSequence beforeCursor = mSolutionContext
                .getTextBeforeCursor(CONTEXT_BUFFER_SIZE / 2);
        if (!TextUtils.isEmpty(beforeCursor)) {
            mTemporalStringBuilder.setLength(0);
            mTemporalStringBuilder.append(beforeCursor);
            final int contextLen = copyToBuffer(mContextBuffer,
                    mTemporalStringBuilder);
            if (contextLen > 0) {
                fillContextBuffer(mContextBuffer, contextLen);
            }
        }
    }

    abstract protected void fillContextBuffer(final char [] contextBuffer, final int contextBufferSize);

    protected void onPreBackspaceForTracedWord(String tracedWord) {
        // Intentionally left blank for child classes.
    }

    /**
     * Undoes the order getSuggestionWords built. With default index 2 the bar shows words 2, 0, 1,
     * 3, so position 0 maps to 2, 1 to 0, 2 to 1, and 3 stays 3. Learning runs before
     * clearComposingFlags resets the reselected word it compares against.
     */
    protected void suggestionSelected(int pos, boolean needToSmartAppendSpace) {

        final int defaultIndex = getDefaultWordIndexForAutoCorrection();
        if (defaultIndex != EXACT_WORD_INDEX) {
            if (pos == EXACT_WORD_INDEX) {
                pos = defaultIndex;
            } else if (pos <= defaultIndex) {
                pos = pos - 1;
            }
        }
        final String suggestion = getWord(pos);

        onSuggestionSelected(pos, needToSmartAppendSpace);

        clearAllKey();

        // Learn user word
        learnSelectedSuggestion(suggestion);
        clearComposingFlags();
    }

    abstract protected void onSuggestionSelected(int pos, boolean needToSmartAppendSpace);

    abstract protected boolean clearOneKey();

    abstract protected boolean clearAllKey();

    abstract protected int buildWords();

    abstract protected boolean reselectWordAsComposingJNI(final char [] composingWordBuffer,
            final int composingWordLen, final int [] outReselectionProccedInfo);

    abstract protected boolean reselectWordOnCursorMovingJNI(final char [] composingWordBuffer,
            final int composingWordLen, final int [] outReselectionProccedInfo);

    /**
     * Only the last space-separated word is learned. For "good morning" after "say morning" it is
     * "morning" (7 chars) and replacedIndex is 11 - 7 = 4, where that word starts in the buffer of
     * text before and after the cursor. Nothing is learned when the before-cursor text is empty or
     * shorter than the word, or the joined text exceeds 256 chars.
     */
    private void learnSelectedSuggestion(String suggestion) {

        if (TextUtils.isEmpty(suggestion) || mSolutionContext == null) {
            return;
        }

        boolean wasReselected = false;

        String[] words = suggestion.split(SPACE_STRING);
        final String example = words[words.length - 1];
        final int suggestionLen = example.length();
        final CharSequence beforeCursor = mSolutionContext.getTextBeforeCursor(
                CONTEXT_BUFFER_SIZE / 2);
        if (!TextUtils.isEmpty(beforeCursor)) {
            final int beforeCursorLen = beforeCursor.length();
            final int replacedIndex = beforeCursorLen - suggestionLen;
            if (replacedIndex >= 0) {
                final CharSequence afterCursor = mSolutionContext.getTextAfterCursor(
                        CONTEXT_BUFFER_SIZE / 2);
                mTemporalStringBuilder.setLength(0);
                mTemporalStringBuilder.append(beforeCursor).append(afterCursor);
                final int contextLen = copyToBuffer(mContextBuffer, mTemporalStringBuilder);

                if (contextLen > 0) {
                    // Check whether the text before the cursor still holds the reselected word.
                    if (suggestionLen == mReselectedWordLen) {
                        // Only a reselected word of the same length is compared, char by char from
                        // replacedIndex.
                        boolean isSame = true;
                        for (int i = 0; i < suggestionLen; ++i) {
                            if (mContextBuffer[replacedIndex + i] != mReselectedWordBuffer[i]) {
                                isSame = false;
                                break;
                            }
                        }
                        wasReselected = isSame;
                    }

                    // An unchanged reselected word is passed with a replaced word length of 0.
                    noteWordChanged(mContextBuffer, contextLen, replacedIndex,
                            suggestionLen, mReselectedWordBuffer,
                            wasReselected ? 0 : mReselectedWordLen);
                }
            }
        }
    }

    abstract protected void noteWordChanged(final char[] contextBuffer,
            final int currentContextLen, final int replacedIndex,
            final int replacementLen,
            final char[] replacedWordBuffer, final int replacedWordLen);

    public final boolean addExplicitSymbol(CharSequence symbolSequence) {
        return addExplicitSymbol(symbolSequence, true, false);
    }

    protected final boolean addExplicitSymbol(CharSequence symbolSequence, boolean caseSensitive) {
        return addExplicitSymbol(symbolSequence, false, caseSensitive);
    }

    /**
     * Asks the listener to complete composing when len more symbols would reach the limit, then
     * adds them with one shared event time. With resetCase each symbol's case sensitivity follows
     * whether it is upper case. The first refused symbol returns false, leaving earlier ones
     * added.
     */
    private final boolean addExplicitSymbol(CharSequence symbolSequence, boolean resetCase, boolean caseSensitive) {
        final int len = symbolSequence.length();
        if (getMaxBufferSize() <= getKeyCount() + len) {
            if (mSolutionEventListener != null) {
                mSolutionEventListener.onRequestCompleteComposing();
            }
        }

        final int eventTime = (int) System.currentTimeMillis();

        for (int i = 0; i < len; i++) {
            char symbol = symbolSequence.charAt(i);

            if (resetCase) {
                caseSensitive = Character.isUpperCase(symbol);
            }

            if (!nativeAddExplicitSymbol(symbol, eventTime, caseSensitive)) {
                return false;
            }
        }

        return true;
    }

    protected abstract boolean nativeAddExplicitSymbol(char symbol, int eventTime, boolean isCaseSensitive);

    /**
     * Unlike reselectWordAsComposing it leaves keys and composing text alone, falls back to the
     * word itself as the only candidate, and reports RESELECTION candidates.
     */
    public boolean reselectWordOnCursorMoving(String word) {

        boolean result = false;

        final char [] composingWordBuffer = getWordBuffer();
        final int composingWordLen = copyToBuffer(composingWordBuffer, word);
        if (composingWordLen > 0) {
            final int [] procedInfo = new int[RESELECTION_OUTPUT_COUNT];
            result = reselectWordOnCursorMovingJNI(composingWordBuffer, composingWordLen, procedInfo);
            if (result && mSolutionEventListener != null) {
                if (mHandler != null) {
                    mHandler.removeMessages(MSG_BUILD_WORDS);
                }
                String [] candidates = null;

                if (procedInfo[RESELECTION_OUTPUT_IN_HISTORY] == 0) {
                    // Get candidates from total.
                    candidates = getSuggestionWords(buildWords());
                } else {
                    // Get candidates from result.
                    candidates = getSuggestionWords(
                            procedInfo[RESELECTION_OUTPUT_TOTAL_WORDS],
                            procedInfo[RESELECTION_OUTPUT_DEFAULT_INDEX]);
                }

                if (candidates == null) {
                    candidates = new String[] { word };
                }
                mReselectedWordLen = copyToBuffer(mReselectedWordBuffer, word);
                mSolutionEventListener.onUpdateCandidates(SuggestionType.RESELECTION, candidates);
            }
        }
        return result;
    }

    /**
     * Copies all of source or nothing: 0 for a null destination, empty source or a source longer
     * than destination, otherwise the char count. Chars past that length keep old values.
     */
    private static int copyToBuffer(final char [] destination, final CharSequence source) {
        int len = 0;
        if (destination != null && !TextUtils.isEmpty(source)) {
            len = source.length();
            if (destination.length >= len) {
                for (int i = 0; i < len; ++i) {
                    destination[i] = source.charAt(i);
                }
            } else {
                len = 0;
            }
        }
        return len;
    }

    protected void predictNextWord(boolean hasCandidateView) {
        buildAndGetWords(SuggestionType.NEXT_WORD, MSG_FLAG_DEFAULT);
    }

    /**
     * Also ends an active trace with a finished notification; updateSuggestionWordsComposing calls
     * it after a failed path input.
     */
    protected void finishComposing() {
        clearComposingFlags();
        clearAllKey();
        if (mIsTracing && mSolutionEventListener != null) {
            mIsTracing = false;
            mSolutionEventListener.onPathInputFinished();
        }
    }

    private void clearComposingFlags() {
        mReselectedWordLen = 0;
        mIsComposedByTrace = false;

        mTracedWord = null;
    }

    /**
     * The first engine word is the trace result, regardless of the default index.
     */
    protected String getComposingWordFromTrace() {
        return getWord(0);
    }

    abstract protected String getWord(int index);

    abstract protected int getDefaultWordIndex();

    void chinesePrefixSelected(int prefixIndex) {
        // Intentionally left blank for child classes.
    }

    /**
     * Reloads engine context from the text before the new cursor.
     */
    void cursorMovedArbitrarily() {
        refreshContextBuffer();
    }

    abstract protected boolean shouldRemoveSpaceBeforeSelectSuggestion(int position);

    /**
     * Runs after the delay or at once for path input. Path input reports the first word as
     * composing when non-empty; other types refresh composing only when asked. No candidates after
     * a finished trace finish composing and report PATH_INPUT_FAILED; an empty list of another
     * type sends nothing.
     */
    protected void updateSuggestionWordsComposing(SuggestionType suggestionType, boolean needComposingUpdate) {
        if (mSolutionEventListener != null) {
            final String [] candidates = getSuggestionWords(buildWords());
            if (suggestionType == SuggestionType.PATH_INPUT) {
                mTracedWord = getComposingWordFromTrace();
                mIsComposedByTrace = !TextUtils.isEmpty(mTracedWord);
                if (mIsComposedByTrace) {
                    mSolutionEventListener.onUpdateComposing(mTracedWord, false, getPrefixes());
                }
            } else {
                if (needComposingUpdate) {
                    final String composingWord = getComposingWord();
                    mSolutionEventListener.onUpdateComposing(composingWord, false, getPrefixes());
                }
            }

            if (candidates != null && candidates.length > 0) {
                mSolutionEventListener.onUpdateCandidates(suggestionType, candidates);
            } else if (suggestionType == SuggestionType.PATH_INPUT && !mIsTracing) {
                finishComposing();
                mSolutionEventListener.onError(ErrorType.PATH_INPUT_FAILED);
            }
        }
    }

    protected String [] getSuggestionWords(int totalWords) {
        final int defaultIndex = getDefaultWordIndexForAutoCorrection();
        return getSuggestionWords(totalWords, defaultIndex);
    }

    /**
     * Puts the word at defaultIndex first, then the rest in engine order: 4 words with default 2
     * give 2, 0, 1, 3. The first empty non-default word truncates the array there, or yields null
     * when nothing was stored; a count of 0 or less returns null.
     */
    protected String [] getSuggestionWords(int totalWords, int defaultIndex) {
        String [] candidates = null;

        if (totalWords > 0) {
            candidates = new String[totalWords];
            int offset = 0;
            if (defaultIndex >= 0) {
                candidates[offset] = getWord(defaultIndex);
                offset++;
            }
            for (int i = 0; i < totalWords; ++i) {
                if (i != defaultIndex) {
                    final String word = getWord(i);
                    if (TextUtils.isEmpty(word)) {
                        // Stop at the first empty word.
                        candidates = (offset > 0) ? Arrays.copyOf(candidates, offset) : null;
                        break;
                    } else {
                        candidates[offset] = word;
                        offset++;
                    }
                }
            }
        }
        return candidates;
    }

    /**
     * Returns the engine default only when auto-correction is on, it is not 0, and the composing
     * word is non-empty, does not end in a digit and has a non-upper-case char; otherwise 0. "Teh"
     * gives the engine index, "TEH" or "teh2" give 0.
     */
    private int getDefaultWordIndexForAutoCorrection() {
        int defaultWordIndex = EMPTY_CHAR;
        if (mAutoCorrectionEnabled) {
            final int defaultIndex = getDefaultWordIndex();
            if (defaultIndex != EXACT_WORD_INDEX) {
                final char[] defaultBuffer = getWordBuffer();
                final int copiedSize = nativeGetComposingWord(defaultBuffer);
                // No auto-correction when the composing word ends with a digit or is all upper case.
                if (copiedSize > 0 && !Character.isDigit(defaultBuffer[copiedSize - 1])) {
                    boolean isUpperCase = true;
                    for (int i = 0; i < copiedSize; i++) {
                        isUpperCase = Character.isUpperCase(defaultBuffer[i]);
                        if (isUpperCase == false) {
                            defaultWordIndex = defaultIndex;
                            break;
                        }
                    }
                }
            }
        }
        return defaultWordIndex;
    }

    protected int getComposingWordSource() {
        return mComposingWordSource;
    }

    /**
     * Only the source of the word shown first is kept.
     */
    protected void setWordSource(int index, int source) {
        if (index == getDefaultWordIndexForAutoCorrection()) {
            mComposingWordSource = source;
        }
    }

    /**
     * Every composing update passes this to the listener; subclasses may supply prefixes.
     */
    protected String [] getPrefixes() {
        return null;
    }

    protected final boolean isTracing() {
        return mIsTracing;
    }

    abstract protected void setUnShifted();

    abstract protected void setShifted();

    abstract protected void setCapsLock();

    /**
     * Holds its Driver in a field and handles only MSG_BUILD_WORDS, turning arg1 into the
     * composing-update flag.
     */
    static class WordEventHandler extends Handler {
        final Driver driver;

        WordEventHandler(Driver driver) {
            super();
            this.driver = driver;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BUILD_WORDS:
                    handleBuildWordsMessage((SuggestionType) msg.obj, msg.arg1 == MSG_FLAG_NEED_COMPOSING_UPDATE);
                    break;
                default:
                    break;
            }
        }

        /**
         * buildAndGetWords also calls this directly for path input, so both routes share one build
         * path.
         */
        final void handleBuildWordsMessage(SuggestionType suggestionType, boolean needComposingUpdate) {
            driver.updateSuggestionWordsComposing(suggestionType, needComposingUpdate);
        }
    }
}
