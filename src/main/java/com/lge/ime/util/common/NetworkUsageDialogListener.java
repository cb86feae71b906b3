/*
 * Handles the buttons of a network-usage dialog. On the positive button, it writes the inverse of
 * the "do not show again" checkbox to default SharedPreferences under the given key, so a checked
 * box stores false. The checkbox must be supplied through setDoNotShowThisAgain before the click.
 * Otherwise nothing is saved, and an error is logged.
 */
package com.lge.ime.util.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

public class NetworkUsageDialogListener implements DialogInterface.OnClickListener {
    private final static String TAG = "NetUsageDialogListener";
    private Context mContext;
    private String mPrefKey;

    protected CheckBox mDoNotShowThisAgain;

    public NetworkUsageDialogListener(Context context, String prefKey) {
        mContext = context;
        mPrefKey = prefKey;
    }

    public void setDoNotShowThisAgain(CheckBox checkbox) {
        // A null checkbox leaves any earlier checkbox in place.
        if (checkbox != null) {
            mDoNotShowThisAgain = checkbox;
            mDoNotShowThisAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    private boolean setDoNotShow() {
        boolean result = false;
        if (mDoNotShowThisAgain == null || mContext == null || mPrefKey == null) {
            Log.e(TAG, "null check!! mDoNotShowThisAgain=" +
                    mDoNotShowThisAgain + ", mContext=" + mContext +
                    ", mPrefKey=" + mPrefKey);
            return result;
        }
        final SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(mContext);
        if (preferences != null) {
            final SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                // The stored value is a "show again" flag, which NetworkUsageNotificationUtil
                // reads with a default of true.
                editor.putBoolean(mPrefKey, !mDoNotShowThisAgain.isChecked());
                // commit writes synchronously and reports success. onClick ignores the result.
                result = editor.commit();
            }
        }

        return result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The negative button and any other button store nothing, so the dialog shows again next
        // time.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                setDoNotShow();
                break;
        }
    }
}
