/*
 * Runs the logging and utility helpers once under Robolectric, feeding each one input from system
 * properties and printing what it returns. The steps run in a fixed order. First the black box is
 * enabled and the feature logger writes, and the RAM log is dumped through a file. Then the LDB
 * event is sent and the service it starts is awaited. After that the device target, MCC, language
 * name, network state, consent dialog and permissions are set up and queried. The dialog and the
 * permission checks share one activity built for them.
 */
package example;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lge.ime.definition.Language;
import com.lge.ime.definition.R;

import com.lge.ime.log.LDBLogEvent;
import com.lge.ime.log.LDBLoggerManager;
import com.lge.ime.log.LogFeature;
import com.lge.ime.log.Logger;
import com.lge.ime.log.LoggerManager;
import com.lge.ime.util.common.LanguageUtil;
import com.lge.ime.util.common.MccConstants;
import com.lge.ime.util.common.NetworkUsageDialogListener;
import com.lge.ime.util.common.NetworkUsageNotificationUtil;
import com.lge.ime.util.common.NetworkUtils;
import com.lge.ime.util.common.PermissionUtil;
import com.lge.ime.util.common.SystemProperties;
import com.lge.ime.util.common.TargetUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;

/*
 * Start of the logs and utilities: calls each part as the keyboard would and prints the result.
 * Input: -Dmessages=a,b (lines for the feature logger), -Devent=EVENT_EULA (an LDB event),
 * -Dcountry=kr -Doperator=kt -Dmcc=450 (the device's target), -Dlanguage=SpanishMexico,
 * -Dnetwork=wifi|mobile|none, -DdoNotShow=true (the consent dialog's checkbox).
 * Run: mvn -B -q test -Dtest=UtilitiesExample -Dmessages=hello,world -Devent=EVENT_HELP
 */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        byte[] ram = new byte[4096];
        // Enabled before the first log call, so the dump read back below is taken after the
        // messages were logged.
        Logger.enableBlackBox(app, ram);
        Logger logger = LoggerManager.getLogger(LogFeature.DebugTemp);
        // Without -Dmessages two lines, first and second, are logged; the value is split on commas
        // only, so -Dmessages=a,\ b logs " b" with its space.
        for (String message : System.getProperty("messages", "first,second").split(",")) {
            logger.log(message);
        }
        java.io.File dump = new java.io.File(app.getFilesDir(), "ramlog.txt");
        // Logger keeps its RamLogger private to the package; the example reads it to hand its
        // dump to LogPrinter, which closes the stream it is given, so it writes to a file.
        java.lang.reflect.Field box = Logger.class.getDeclaredField("sBlackBox");
        // setAccessible is needed because the field is private; get(null) reads it as a static
        // field, so a rename of sBlackBox or making it an instance field breaks this line.
        box.setAccessible(true);
        com.lge.ime.logutil.RamLogger ramLogger = (com.lge.ime.logutil.RamLogger) box.get(null);
        java.io.FileOutputStream out = new java.io.FileOutputStream(dump);
        new com.lge.ime.logutil.LogPrinter(ramLogger.dumpLog()).print(out);
        // The file is read only after print has returned, when the stream it wrote has been closed
        // and so flushed.
        System.out.println("RAM log dump:\n" + new String(java.nio.file.Files.readAllBytes(dump.toPath())));

        LDBLoggerManager.sendMessage(app,
                LDBLogEvent.valueOf(System.getProperty("event", "EVENT_EULA")));
        Intent intent = null;
        // Polls up to 100 times, 20 ms apart, so about two seconds at most: each pass runs the
        // main looper's queued tasks and then takes the next service started on the application,
        // and the loop stops at the first intent found.
        for (int i = 0; i < 100 && intent == null; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            intent = Shadows.shadowOf(app).getNextStartedService();
        }
        // Prints null for the intent and its extras when no service was started within the
        // polling.
        System.out.println("LDB intent: " + intent + " extras " + (intent != null ? intent.getExtras() : null));

        // Target and MCC: Robolectric's system properties and configuration play the device.
        ShadowSystemProperties.override(SystemProperties.KEY_TARGET_COUNTRY, System.getProperty("country", "kr"));
        ShadowSystemProperties.override(SystemProperties.KEY_TARGET_OPERATOR, System.getProperty("operator", "kt"));
        // The qualifier mcc450 sets the configuration's MCC to 450, which getMccFromConfiguration
        // then reads back.
        RuntimeEnvironment.setQualifiers("mcc" + System.getProperty("mcc", "450"));
        String mcc = MccConstants.getMccFromConfiguration(app);
        System.out.println("mcc " + mcc + ": Korea " + MccConstants.KOREA.matches(mcc) + ", USA "
                + MccConstants.USA.matches(mcc) + ", Arab " + MccConstants.ARAB.matches(mcc)
                + "; VZW operator " + TargetUtil.isVZWOpearator());

        Language language = Language.valueOf(System.getProperty("language", "SpanishMexico"));
        System.out.println(language + " is named \"" + LanguageUtil.getTranslatedName(app, language) + "\"");

        String network = System.getProperty("network", "mobile");
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // "none" leaves no active network; "wifi" gives a connected TYPE_WIFI network, and any
        // other value, mobile included, gives a connected TYPE_MOBILE one with subtype 0, marked
        // available.
        Shadows.shadowOf(manager).setActiveNetworkInfo("none".equals(network) ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, "wifi".equals(network)
                        ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                        NetworkInfo.State.CONNECTED));
        System.out.println("network off " + NetworkUtils.isNetworkOff(app) + ", free "
                + NetworkUtils.isFreeNetworkConnected(app) + ", charged " + NetworkUtils.isChargedNetworkConnected(app));
        String key = "update_word_network_usage";
        // Printed before the dialog, to compare with the same query after OK is pressed.
        System.out.println("consent dialog due: " + NetworkUsageNotificationUtil.shouldShowOnUpdateWordLanguageItemClicked(app, key));
        // setup() takes the activity through create, start and resume, so the dialog has a shown
        // window to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = (AlertDialog) NetworkUsageNotificationUtil.getDialogOnUpdateWordForGlobal(activity,
                new NetworkUsageDialogListener(activity, key));
        // An AlertDialog installs its content view when it is first shown, so the checkbox and
        // text lookups that follow need this call first.
        dialog.show();
        ((CheckBox) dialog.findViewById(R.id.checkBox_popup)).setChecked(Boolean.parseBoolean(System.getProperty("doNotShow", "true")));
        System.out.println("dialog says: " + ((TextView) dialog.findViewById(R.id.disconnect_wifi_text)).getText());
        // performClick runs the OK button's listener, and the idle after it runs anything that
        // listener posted to the main looper before consent is queried again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("after OK, consent dialog due: " + NetworkUsageNotificationUtil.shouldShowOnUpdateWordLanguageItemClicked(app, key));

        String[] storage = PermissionUtil.getStringListStoragePermission();
        Shadows.shadowOf(app).grantPermissions(PermissionUtil.PERMISSION_READ_CONTACT);
        // Contacts are granted and storage denied on the application, so the checks below see one
        // granted and one refused permission.
        Shadows.shadowOf(app).denyPermissions(storage);
        PermissionUtil.markPreferencesPermission(activity, storage);
        System.out.println("contacts granted " + PermissionUtil.hasSelfPermission(app, PermissionUtil.PERMISSION_READ_CONTACT)
                + ", storage granted " + PermissionUtil.hasSelfPermission(app, storage)
                + ", storage refused for good " + PermissionUtil.hasForceDeniedPermission(activity, storage));
    }
}
