/*
 * Builds the dialogs that warn before a word update or a handwriting download on a charged
 * network, and decides when to show them. The four public factories pick the title, message and
 * button strings, then delegate to getDialog. The Global variants swap the message when
 * TargetUtil.isKTorSKTOpearator is true. getDialog first tries makeDialogContents, which uses
 * layouts looked up by name in another package. If that fails, it inflates the app's own layout.
 * Both paths hand their checkbox to the listener, which handles both buttons. The should-show
 * methods combine the operator check with the stored flag and the network state.
 */
package com.lge.ime.util.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lge.ime.definition.R;

public class NetworkUsageNotificationUtil {
    private final static String TAG = "NetworkUsage";

    public static Dialog getDialogOnUpdateWordForChina(Context context,
            NetworkUsageDialogListener listener) {
        return getDialog(context, listener,
                R.string.pref_word_suggestion, // title
                R.string.sp_prediction_update_charge_popup_message, // msg
                R.string.update, // positive
                R.string.cancel); // negative
    }

    public static Dialog getDialogOnUpdateWordForGlobal(Context context,
            NetworkUsageDialogListener listener) {

        int messageId = R.string.sp_prediction_update_charge_popup_message_global;

        // Only the message changes for those operators. The title and buttons stay the same.
        if (TargetUtil.isKTorSKTOpearator(context) == true) {
            messageId =
                    R.string.sp_prediction_update_popup_message_kt_or_skt;
        }

        return getDialog(context, listener,
                R.string.pref_word_suggestion, // title
                messageId, // msg
                R.string.update, // positive
                R.string.cancel); // negative
    }

    public static Dialog getDialogOnHandwritingForChina(Context context,
            NetworkUsageDialogListener listener) {
        return getDialog(context, listener,
                R.string.sp_handwriting_language, // title
                R.string.sp_handwriting_download_charge_popup_message, // msg
                R.string.download, // positive
                R.string.cancel); // negative
    }

    public static Dialog getDialogOnHandwritingForGlobal(Context context,
            NetworkUsageDialogListener listener) {
        int messageId = R.string.sp_handwriting_download_popup_message_global;

        if (TargetUtil.isKTorSKTOpearator(context) == true) {
            messageId =
                    R.string.sp_handwriting_download_popup_message_kt_or_skt;
        }

        return getDialog(context, listener,
                R.string.sp_handwriting_language, // title
                messageId, // msg
                R.string.download, // positive
                R.string.cancel); // negative
    }

    private static Dialog getDialog(Context context,
            NetworkUsageDialogListener listener, int titleId, int messageId,
            int okButtonId, int cancelButtonId) {
        // A resource id of 0 counts as missing, and so does a null context or listener; each
        // returns null. The button ids are not checked.
        if (context == null || listener == null
                || titleId == 0 || messageId == 0) {
            Log.e(TAG, "context or listener, messageId is null context="
                    + context + ", listener=" + listener + ", titleId="
                    + titleId + ", messageId=" + messageId);
            return null;
        }
        // The platform-styled contents are preferred. A null result, from missing layouts or
        // views, triggers the app layout fallback.
        View customView = makeDialogContents(context, listener, messageId);
        if (customView == null) {

            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            customView = inflater.inflate(R.layout.diconnect_wifi_popup, null);

            // The layout has no parent here, so it is inflated with a null root.
            if (customView == null) {
                return null;
            }

            TextView textView = (TextView)customView.findViewById(
                    R.id.disconnect_wifi_text);
            if (textView != null) {
                textView.setText(messageId);
            }

            // If the checkbox id is absent, findViewById returns null, and setDoNotShowThisAgain
            // ignores it. A positive click then saves nothing.
            CheckBox checkbox = (CheckBox)customView.findViewById(R.id.checkBox_popup);
            listener.setDoNotShowThisAgain(checkbox);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(titleId);
        builder.setView(customView);
        // The same listener serves both buttons, and it acts only on BUTTON_POSITIVE.
        builder.setNegativeButton(cancelButtonId, listener);
        builder.setPositiveButton(okButtonId, listener);

        return builder.create();
    }

    private static View makeDialogContents(Context context,
            NetworkUsageDialogListener listener, int messageId) {
        if (context == null) {
            return null;
        }

        final Resources resources = context.getResources();
        final LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getIdentifier returns 0 for an unknown name. All three layouts must resolve, or the
        // method returns null.
        final int resId_dialog = resources.getIdentifier(
                "dialog_c_frame2", "layout", "com.lge");
        final int resId_message = resources.getIdentifier(
                "dialog_c_1", "layout", "com.lge");
        final int resId_checkbox = resources.getIdentifier(
                "dialog_c_11", "layout", "com.lge");
        View customView = null;
        if (resId_dialog > 0 && resId_message > 0 && resId_checkbox > 0) {
            customView = inflater.inflate(resId_dialog, null);
            LinearLayout subLayout = (LinearLayout)customView
                    .findViewById(android.R.id.content);
            // The message and checkbox views are inflated unattached and added only after both are
            // found. A missing text or checkbox view therefore returns null before subLayout
            // changes.
            View message = inflater.inflate(resId_message, subLayout, false);
            TextView messageText = (TextView)message
                    .findViewById(android.R.id.text1);
            if (messageText != null) {
                messageText.setText(messageId);
            } else {
                return null;
            }

            View checkbox = inflater.inflate(resId_checkbox, subLayout, false);
            CheckBox checkBox = (CheckBox)checkbox
                    .findViewById(android.R.id.checkbox);
            if (checkBox != null) {
                // The box starts checked, so a positive click stores false unless the user
                // unchecks it first.
                checkBox.setChecked(true);
                checkBox.setText(R.string.sp_do_not_show_this_again_NORMAL);
                listener.setDoNotShowThisAgain(checkBox);

                subLayout.addView(message);
                subLayout.addView(checkbox);
            } else {
                return null;
            }
        }

        return customView;
    }

    /**
     * True only on an operator where TargetUtil.isChinaOpearator is true, and only when
     * shouldShowNetworkUsage also says to show.
     */
    public static boolean shouldShowOnEnteringUpdateWord(Context context, String prefKey) {
        boolean result = false;
        if (context == null) {
            Log.e(TAG, "context is null");
        } else if (TargetUtil.isChinaOpearator(context) == true
                && shouldShowNetworkUsage(context, prefKey) == true) {
            result = true;
        }
        return result;
    }

    /**
     * The opposite operator case from shouldShowOnEnteringUpdateWord, with the same preference and
     * network test.
     */
    public static boolean shouldShowOnUpdateWordLanguageItemClicked(Context context, String prefKey) {
        boolean result = false;
        if (context == null) {
            Log.e(TAG, "context is null");
        } else if (TargetUtil.isChinaOpearator(context) == false
                && shouldShowNetworkUsage(context, prefKey) == true) {
            result = true;
        }
        return result;
    }

    private static boolean shouldShowNetworkUsage(Context context, String prefKey) {
        boolean showDialog = false;

        if (context == null) {
            Log.e(TAG, "context is null");
        } else {
            SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
            if (sharedPreferences == null) {
                Log.e(TAG, "getDefaultSharedPreferences(context) is null");
            } else {
                // A missing key reads as true, so the dialog shows until the listener stores
                // false.
                boolean showDialogFlag =  sharedPreferences.getBoolean(prefKey, true);
                boolean isChargedNetworkConnected = NetworkUtils.isChargedNetworkConnected(context);
                // For example, a stored true with no charged network gives false, and a stored
                // false always gives false.
                if (isChargedNetworkConnected && showDialogFlag) {
                    showDialog = true;
                }
            }
        }
        return showDialog;
    }

}
