/*
 * Sends one usage record to the com.lge.mlt service as a started-service Intent carrying the IME
 * package and app name. A plain feature string is sent as the feature name. A string containing
 * the "|" divider, as built by log(String, Object...), is split into parts: the part containing
 * "Ime_" becomes the feature name, a part that starts with a digit and reads as an int becomes an
 * integer extra, and the remaining parts are joined into a text extra. The Context given at
 * construction is dropped by destroy(), and after that every log call only writes a warning.
 */
package com.lge.ime.log;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.StringTokenizer;

/**
 * This class is an interface to send LDB message.
 */
public class LDBLogger {
    private static final String TAG = "LDBLogger";

    private static final String INTENT_LDB_ACTION =
            "com.lge.mlt.service.intent.action.APPEND_USER_LOG";
    private static final String INTENT_MLT_PACKAGE_NAME = "com.lge.mlt";
    private static final String INTENT_PACKAGE_NAME = "pkg_name";
    private static final String INTENT_APP_NAME = "app_name";
    private static final String INTENT_FEATURE_NAME = "feature_name";
    private static final String IME_PACKAGE_NAME = "com.lge.ime";
    private static final String IME_APP_NAME = "ime";
    private static final String IME_DATA_EXTEND_TEXT = "extend_text";
    private static final String IME_DATA_EXTEND_INTEGER = "extend_integer";
    private static final String SPACE_STRING = " ";

    private Context mContext;

    public LDBLogger(Context context) {
        mContext = context;
    }

    public synchronized void destroy() {
        if (mContext != null) {
            mContext = null;
        }
    }

    /**
     * Send LDB intent.
     *
     * @param feature The name of the feature to LDB.
     */
    public synchronized void log(String feature) {
        if (TextUtils.isEmpty(feature)) {
            Log.w(TAG, "Cannot send message");
            return;
        }

        if (mContext == null) {
            Log.w(TAG, "Context is null");
            return;
        }

        Intent ldbIntent = new Intent(INTENT_LDB_ACTION);
        ldbIntent.setPackage(INTENT_MLT_PACKAGE_NAME);
        ldbIntent.putExtra(INTENT_PACKAGE_NAME, IME_PACKAGE_NAME);
        ldbIntent.putExtra(INTENT_APP_NAME, IME_APP_NAME);

        // A divider means the string came from the varargs overload and carries argument data that
        // must be parsed.
        if (!isExsitExtendData(feature)) {
            ldbIntent.putExtra(INTENT_FEATURE_NAME, feature);
            mContext.startService(ldbIntent);
        } else {
            sendIntentForVariableArgs(feature, ldbIntent);
        }
    }

    /**
     * Send LDB intent.
     *
     * @param feature The name of the feature to LDB.
     * @param args The objects related to LDB.
     */
    public void log(String feature, Object... args) {
        // With zero args the feature goes out unchanged. Example: log("Ime_Vib", 1) builds
        // "Ime_Vib|1", which the single-argument log sends down the parsing path.
        if (args == null) return;

        StringBuilder builder = new StringBuilder(feature);

        int length = args.length;
        for (int i = 0; i < length; i++) {
            builder.append(LDBLoggingConstant.DEVIDER);
            builder.append(args[i]);
        }
        log(builder.toString());
    }

    private boolean isExsitExtendData(String feature) {
        if (TextUtils.isEmpty(feature)) return false;
        return feature.contains(LDBLoggingConstant.DEVIDER);
    }

    private void sendIntentForVariableArgs(String feature, Intent ldbIntent) {
        if (TextUtils.isEmpty(feature) || ldbIntent == null) {
            Log.w(TAG, "Cannot send message");
            return;
        }

        if (mContext == null) {
            Log.w(TAG, "Context is null");
            return;
        }

        // StringTokenizer drops empty tokens, so "Ime_Split||x" yields only "Ime_Split" and "x".
        StringTokenizer st = new StringTokenizer(feature, LDBLoggingConstant.DEVIDER);
        StringBuilder builder = new StringBuilder();

        while (st.hasMoreTokens()) {
            String token =  st.nextToken();

            // Each matching token overwrites the previous extra, so the last feature name and the
            // last integer win.
            if (token.contains(LDBLoggingConstant.IME_FEATURE_NAME_PREFIX)) {
                ldbIntent.putExtra(INTENT_FEATURE_NAME, token);
            } else if (isDigit(token)) {
                // Example: for "Ime_Vib|1" this puts the integer 1 under extend_integer, and
                // Ime_Vib is the feature name.
                ldbIntent.putExtra(IME_DATA_EXTEND_INTEGER, Integer.parseInt(token));
            } else {
                // Successive text tokens are joined with " | ", so "Clipboard" and "Off" become
                // "Clipboard | Off".
                if (!TextUtils.isEmpty(builder.toString())) {
                    builder.append(SPACE_STRING);
                    builder.append(LDBLoggingConstant.DEVIDER);
                    builder.append(SPACE_STRING);
                }
                builder.append(token);
            }
        }
        String extendText = builder.toString();
        // The text extra is left out when every token was a feature name or a number.
        if (!TextUtils.isEmpty(extendText)) {
            ldbIntent.putExtra(IME_DATA_EXTEND_TEXT, extendText);
        }
        mContext.startService(ldbIntent);
    }

    private boolean isDigit(String token) {
        // Tokens from StringTokenizer are never empty, so charAt(0) always has a character to
        // read.
        if (token == null || !Character.isDigit(token.charAt(0))) return false;
        try {
            Integer.parseInt(token);
            return true;
        } catch (NumberFormatException e) {
            // "1.5", "3rd" or a number past the int range goes out as text.
            return false;
        }
    }
}
