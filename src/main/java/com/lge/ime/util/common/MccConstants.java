/*
 * Lists regions, each with a mobile country code pattern made of comma-separated items. Each item
 * is a three-digit code or an inclusive range "aaa-bbb". matches left-pads the code to three
 * digits, then matchesPattern splits recursively at each comma and ORs the halves.
 * getMccFromConfiguration formats the device configuration's code the same way, or returns "000"
 * when there is no context or configuration.
 */
package com.lge.ime.util.common;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public enum MccConstants {
    GREAT_BRETAIN("234,235"),
    MACEDONIA("294"),
    USA("310-316"),
    KOREA("450"),
    CHINA("460"),
    TAIWAN("466"),
    HONGKONG("454,455"),
    ARAB("415-420,422-424,426-427,430-432,603,605"),
    ISRAEL("425"),
    ;

    private final static String TAG = "MccConstants";

    private String mPattern;

    MccConstants(String pattern) {
        mPattern = pattern;
    }

    public final String getPattern() {
        return mPattern;
    }

    public boolean matches(String mcc) {
        return matches(getPattern(), mcc);
    }

    public static boolean matches(String pattern,
            String mcc) {
        final int mccLength = 3;
        boolean matched = false;

        if (TextUtils.isEmpty(pattern) || TextUtils.isEmpty(mcc)) {
            return matched;
        }

        // "45" becomes "045", and "5" becomes "005". Codes longer than three characters return
        // false.
        switch (mcc.length()) {
            case 1:
                mcc = "00" + mcc;
                break;
            case 2:
                mcc = '0' + mcc;
                break;
            case mccLength:
                break;
            default:
                return matched;
        }

        matched = matchesPattern(pattern, mcc);

        return matched;
    }

    private static boolean matchesPattern(String pattern,
            String mcc) {
        boolean matched = false;

        final int commaIndex = pattern.indexOf(',');
        // Splits at the first comma and tests both halves. For ARAB, this gives "415-420" and then
        // the rest, handled recursively.
        if (commaIndex >= 3) {
            if (matchesPattern(pattern.substring(0, commaIndex), mcc) ||
                    matchesPattern(pattern.substring(commaIndex + 1), mcc)) {
                matched = true;
            }
        } else if (commaIndex >= 0) {
            Log.e(TAG, "failure : invalid pattern - %s");
        } else {
            final int hyphenIndex = pattern.indexOf('-');
            if (hyphenIndex < 0) {
                // A single item matches as a string, so "450" matches KOREA but "45" only matches
                // after padding.
                matched = pattern.equals(mcc);
            } else if (hyphenIndex == 3) {
                matched = matchesHyphenPattern(pattern, mcc);
            } else {
                Log.e(TAG, "failure : invalid pattern - %s");
            }
        }

        return matched;
    }

    private static boolean matchesHyphenPattern(String pattern, String mcc) {
        boolean matched;

        try {
            final String startMcc = pattern.substring(0, 3);
            final String endMcc = pattern.substring(4);
            final int startNumber = Integer.parseInt(startMcc);
            final int endNumber = Integer.parseInt(endMcc);
            // For USA, "311" gives 310 <= 311 <= 316, so it matches.
            final int mccNumber = Integer.parseInt(mcc);

            matched = (startNumber <= mccNumber &&
                    mccNumber <= endNumber);
        } catch (Exception e) {
            Log.e(TAG, "failure : invalid arguments - pattern:" +
                    pattern + ", mccCode:" + mcc);
            matched = false;
        }

        return matched;
    }

    public static String getMccFromConfiguration(Context context) {
        String mccCode;

        if (context == null) {
            mccCode = "000";
        } else {
            Configuration configuration = context.getResources().getConfiguration();
            if (configuration == null) {
                mccCode = "000";
            } else {
                // %03d pads the number, so mcc 1 becomes "001".
                mccCode = String.format(Locale.ENGLISH, "%03d", configuration.mcc);
            }
        }

        return mccCode;
    }
}
