/*
 * Checks how NetworkUtils classifies the active network, which a shadowed ConnectivityManager sets
 * to Wi-Fi, mobile or none. Also checks the data-usage consent dialog from
 * NetworkUsageNotificationUtil, where the answer saved under a key decides whether the dialog is
 * due again.
 */
package com.lge.ime.util.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lge.ime.definition.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

/*
 * The network checks as the keyboard asks them, and the data-usage consent dialog with its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * null clears the active network; any other type becomes a connected network of that type.
     */
    private void setNetwork(Integer type) {
        ConnectivityManager manager = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(manager).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void wifiIsFreeMobileIsChargedAndNoneIsOff() {
        // Wi-Fi is free and not charged, mobile is charged and counts as connected, and with no
        // network the connected-or-toast check is false.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        assertTrue(NetworkUtils.isFreeNetworkConnected(mApp));
        assertFalse(NetworkUtils.isChargedNetworkConnected(mApp));
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        assertTrue(NetworkUtils.isChargedNetworkConnected(mApp));
        assertTrue(NetworkUtils.isNetworkConnectedOrToast(mApp));
        setNetwork(null);
        assertTrue(NetworkUtils.isNetworkOff(mApp));
        assertFalse(NetworkUtils.isNetworkConnectedOrToast(mApp));
    }

    @Test
    public void consentDialogIsDueOnlyOnChargedNetworkUntilTheUserTicksDoNotShow() {
        String key = "update_word_network_usage";
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // The dialog is not due on Wi-Fi, but it is due on mobile while no answer is stored.
        assertFalse(NetworkUsageNotificationUtil.shouldShowOnUpdateWordLanguageItemClicked(mApp, key));
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        assertTrue(NetworkUsageNotificationUtil.shouldShowOnUpdateWordLanguageItemClicked(mApp, key));

        // The dialog is built on a plain activity, with a listener bound to the same key, and its
        // message text is checked.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = (AlertDialog) NetworkUsageNotificationUtil.getDialogOnUpdateWordForGlobal(activity,
                new NetworkUsageDialogListener(activity, key));
        dialog.show();
        assertEquals(mApp.getString(R.string.sp_prediction_update_charge_popup_message_global),
                ((TextView) dialog.findViewById(R.id.disconnect_wifi_text)).getText().toString());
        ((CheckBox) dialog.findViewById(R.id.checkBox_popup)).setChecked(true);
        // Ticking do-not-show and then pressing the negative button stores nothing, so the dialog
        // is still due; idle runs the posted work before the check.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NetworkUsageNotificationUtil.shouldShowOnUpdateWordLanguageItemClicked(mApp, key));

        dialog.show();
        // Pressing the positive button with the box still ticked stores the answer, so the dialog
        // is no longer due.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NetworkUsageNotificationUtil.shouldShowOnUpdateWordLanguageItemClicked(mApp, key));
    }
}
