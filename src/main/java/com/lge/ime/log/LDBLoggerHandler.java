/*
 * Runs LDB logging on a background HandlerThread. sendMessage wraps an event and its arguments in
 * a bundle and posts it. handleMessage then resolves the event to a feature string on the worker
 * thread and hands it to the LDBLogger this object owns. Resolution uses two tables keyed by event
 * ordinal: one for events logged by name only, and one for events whose arguments are appended to
 * the name. start() must run before sendMessage, because the Handler can only be created once the
 * thread's Looper exists. quit() releases the logger, drops pending messages and stops the looper.
 */
package com.lge.ime.log;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.SparseArray;

public class LDBLoggerHandler extends HandlerThread implements Handler.Callback {
    private static final int MSG_SEND_LDB_INTENT = 0;
    /**
     * Maps event ordinal to feature name for events logged without their arguments.
     */
    private final SparseArray mKeyMap;
    /**
     * Maps event ordinal to feature name for events whose arguments are appended with the divider
     * before logging.
     */
    private final SparseArray mKeyMapArgs;
    /**
     * Created in start() on the worker Looper and set to null in quit().
     */
    private Handler mLDBHandler;
    private volatile LDBLogger mLogger;

    LDBLoggerHandler(Context context) {
        super(LDBLoggerHandler.class.getSimpleName(), Process.THREAD_PRIORITY_BACKGROUND);
        mLogger = new LDBLogger(context);
        mKeyMap = new SparseArray();
        mKeyMapArgs = new SparseArray();
        initKeymap(mKeyMap, mKeyMapArgs);
    }

    @Override
    public synchronized void start() {
        super.start();
        // getLooper() waits until the started thread has prepared its Looper, so the Handler is
        // bound to the worker thread.
        if (mLDBHandler == null) {
            mLDBHandler = new Handler(getLooper(), this);
        }
    }

    @Override
    public boolean quit() {
        if (mLogger != null) {
            mLogger.destroy();
        }
        mLogger = null;

        if (mLDBHandler != null) {
            // Queued events still waiting are discarded and never logged.
            mLDBHandler.removeCallbacksAndMessages(null);
        }
        mLDBHandler = null;
        return super.quit();
    }

    @Override
    public boolean handleMessage(Message msg) {
      switch (msg.what) {
      case MSG_SEND_LDB_INTENT:
          if (msg.obj instanceof LDBEventBundle) {
              sendLDBIntent((LDBEventBundle)msg.obj);
          }
          break;

      default:
          break;
      }

      // Returning false passes the message on to the plain Handler's own handleMessage, which does
      // nothing.
      return false;
    }

    public void sendMessage(LDBLogEvent event, Object... args) {
        // Requires that start() has run and quit() has not, since mLDBHandler is null outside that
        // window.
        Message msg = mLDBHandler.obtainMessage(MSG_SEND_LDB_INTENT,
                new LDBEventBundle(event, args));
        mLDBHandler.sendMessage(msg);
    }

    private void sendLDBIntent(LDBEventBundle ldbEventBundle) {
        // quit() may null the logger from another thread while this event is handled.
        LDBLogger logger = mLogger;
        if (ldbEventBundle == null || logger == null) return;

        LDBLogEvent event = ldbEventBundle.event;
        if (event == null) return;

        Object[] args = ldbEventBundle.args;

        // The name-only table is tried first; on a hit the args are ignored.
        String feature = getMessage(event, mKeyMap, args);

        if (!TextUtils.isEmpty(feature)) {
            logger.log(feature);
            return;
        }

        // Example: EVENT_VIB with args {1} misses the first table and resolves to "Ime_Vib" here,
        // then is logged as "Ime_Vib|1".
        feature = getMessage(event, mKeyMapArgs, args);

        if (!TextUtils.isEmpty(feature)) {
            logger.log(feature, args);
        }
    }

    private String getMessage(LDBLogEvent event, SparseArray keymap, Object... args) {
        String feature = null;

        switch (event) {
            // This event bypasses both tables. args[0] must be a Boolean: true selects the phone
            // layout name and false the QWERTY one. Because the first lookup already returns a
            // name, the record is sent without args. With null args nothing is logged.
            case EVENT_USED_MINI_KEYBOARD_FOR_PERSONALIZABLE_KEY:
                if (args != null) {
                    boolean used = (Boolean) args[0];
                    feature = used ?
                            LDBLoggingConstant.LDB_IME_PHONE_LAYOUT :
                            LDBLoggingConstant.LDB_IME_QWERTY_LAYOUT;
                }
                break ;
            default:
                // The key check and get() both give a null feature for an unmapped event, which
                // sendLDBIntent treats as nothing to log.
                if (keymap != null && (keymap.indexOfKey(event.ordinal()) >= 0)) {
                    feature = (String) keymap.get(event.ordinal());
                }
                break;
        }

        return feature;
    }

    private void initKeymap(SparseArray keyMap, SparseArray keyMapArgs) {
        if (keyMap == null || keyMapArgs == null) return;

        keyMap.put(LDBLogEvent.EVENT_SHOW_CURSOR_POPUP.ordinal(),
                LDBLoggingConstant.LDB_IME_MOVE_CURSOR);
        keyMap.put(LDBLogEvent.EVENT_SWIPE_UP_LEFT_SIDE.ordinal(),
                LDBLoggingConstant.LDB_IME_SUGGESTED_WORD_FLICKING);
        keyMap.put(LDBLogEvent.EVENT_SWIPE_UP_RIGHT_SIDE.ordinal(),
                LDBLoggingConstant.LDB_IME_SUGGESTED_WORD_FLICKING);
        keyMap.put(LDBLogEvent.EVENT_SWIPE_UP_CENTER.ordinal(),
                LDBLoggingConstant.LDB_IME_SUGGESTED_WORD_FLICKING);
        keyMap.put(LDBLogEvent.EVENT_SUGGESTED_WORD_BY_TOUCH.ordinal(),
                LDBLoggingConstant.LDB_IME_SUGGESTED_WORD_TOUCH);

        // Mapped to null because getMessage resolves this event from its Boolean argument rather
        // than from the table.
        keyMap.put(LDBLogEvent.EVENT_USED_MINI_KEYBOARD_FOR_PERSONALIZABLE_KEY.ordinal(), null);
        keyMap.put(LDBLogEvent.EVENT_ENTERED_KEYBOARD_LAYOUT_SETTINGS.ordinal(),
                LDBLoggingConstant.LDB_IME_LAYOUT_SETTINGS);
        keyMap.put(LDBLogEvent.EVENT_LANDSCAPE.ordinal(), LDBLoggingConstant.LDB_IME_LANDSCAPE);
        keyMap.put(LDBLogEvent.EVENT_BILINGUAL.ordinal(), LDBLoggingConstant.LDB_IME_BILINGUAL);
        keyMap.put(LDBLogEvent.EVENT_DICTIONARY.ordinal(), LDBLoggingConstant.LDB_IME_DICTIONARY);
        keyMap.put(LDBLogEvent.EVENT_UPDATE_LDB.ordinal(), LDBLoggingConstant.LDB_IME_UPDATE_LDB);
        keyMap.put(LDBLogEvent.EVENT_EULA.ordinal(), LDBLoggingConstant.LDB_IME_EULA);
        keyMap.put(LDBLogEvent.EVENT_CLEAR_HISTORY.ordinal(),
                LDBLoggingConstant.LDB_IME_CLEAR_HISTORY);
        keyMap.put(LDBLogEvent.EVENT_LONG_PRESS.ordinal(), LDBLoggingConstant.LDB_IME_LONG_PRESS);
        keyMap.put(LDBLogEvent.EVENT_HW_DOWNLOAD.ordinal(), LDBLoggingConstant.LDB_IME_HW_DOWNLOAD);
        keyMap.put(LDBLogEvent.EVENT_HW_DELETE.ordinal(), LDBLoggingConstant.LDB_IME_HW_DELETE);
        keyMap.put(LDBLogEvent.EVENT_PEN_SETTINGS.ordinal(),
                LDBLoggingConstant.LDB_IME_PEN_SETTINGS);
        keyMap.put(LDBLogEvent.EVENT_HELP.ordinal(), LDBLoggingConstant.LDB_IME_HELP);
        keyMap.put(LDBLogEvent.EVENT_AUTO_CORRECTION.ordinal(),
                LDBLoggingConstant.LDB_IME_AUTO_CORRECTION);

        keyMapArgs.put(LDBLogEvent.EVENT_WORD_SUGGESTIONS.ordinal(),
                LDBLoggingConstant.LDB_IME_SUGGESTION);
        keyMapArgs.put(LDBLogEvent.EVENT_KEYBOARD_TYPE.ordinal(),
                LDBLoggingConstant.LDB_IME_KEYBOARD_TYPE);
        keyMapArgs.put(LDBLogEvent.EVENT_MODE_CHANGE.ordinal(),
                LDBLoggingConstant.LDB_IME_MODE_CHANGE);
        keyMapArgs.put(LDBLogEvent.EVENT_EXTEND.ordinal(), LDBLoggingConstant.LDB_IME_EXTENDED);
        keyMapArgs.put(LDBLogEvent.EVENT_SPLIT.ordinal(), LDBLoggingConstant.LDB_IME_SPLIT);
        keyMapArgs.put(LDBLogEvent.EVENT_ONEHAND.ordinal(), LDBLoggingConstant.LDB_IME_ONEHAND);
        keyMapArgs.put(LDBLogEvent.EVENT_PATH_INPUT.ordinal(),
                LDBLoggingConstant.LDB_IME_PATHINPUT);
        keyMapArgs.put(LDBLogEvent.EVENT_EMOTICONS.ordinal(), LDBLoggingConstant.LDB_IME_EMOTICONS);
        keyMapArgs.put(LDBLogEvent.EVENT_NEXTWORD.ordinal(), LDBLoggingConstant.LDB_IME_NEXTWORD);
        keyMapArgs.put(LDBLogEvent.EVENT_VIB.ordinal(), LDBLoggingConstant.LDB_IME_VIB);
        keyMapArgs.put(LDBLogEvent.EVENT_SOUND.ordinal(), LDBLoggingConstant.LDB_IME_SOUND);
        keyMapArgs.put(LDBLogEvent.EVENT_PREVIEW.ordinal(), LDBLoggingConstant.LDB_IME_PREVIEW);
        keyMapArgs.put(LDBLogEvent.EVENT_AUTOCAP.ordinal(), LDBLoggingConstant.LDB_IME_AUTOCAP);
        keyMapArgs.put(LDBLogEvent.EVENT_AUTOPUNCT.ordinal(),
                LDBLoggingConstant.LDB_IME_AUTOPUNCT);
        keyMapArgs.put(LDBLogEvent.EVENT_DOUBLETAP.ordinal(), LDBLoggingConstant.LDB_IME_DOUBLETAP);
    }

    /**
     * Carries one event and its argument array to the worker thread as Message.obj; handleMessage
     * checks the type before casting.
     */
    static final class LDBEventBundle {
        LDBLogEvent event;
        Object[] args;

        LDBEventBundle(LDBLogEvent event, Object[] args) {
            this.event = event;
            this.args = args;
        }
    }
}
