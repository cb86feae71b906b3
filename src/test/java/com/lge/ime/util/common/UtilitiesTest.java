/*
 * Checks, under Robolectric, what the common utility classes return for values the test sets:
 * translated language names, runtime permission state including the force-denied case, operator
 * rules read from overridden system properties, and MCC patterns. The permission and operator
 * tests change state one step at a time and check the answer after each step, so their assertions
 * depend on the order written.
 */
package com.lge.ime.util.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.lge.ime.definition.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemProperties;

/*
 * Language names, permissions, and the target and MCC rules, for values set through Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    /**
     * Robolectric's application context, passed to the utilities that take a Context.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void languageNamesComeFromTheRepresentativeString() {
        assertEquals("Spanish", LanguageUtil.getTranslatedName(mApp, Language.SpanishMexico));
        // Welsh is expected to come back as an empty string rather than null, while a null
        // language gives null.
        assertEquals("", LanguageUtil.getTranslatedName(mApp, Language.Welsh));
        assertNull(LanguageUtil.getTranslatedName(mApp, null));
    }

    @Test
    public void deniedPermissionCountsAsRefusedForGoodOnlyAfterItWasRequested() {
        String[] storage = PermissionUtil.getStringListStoragePermission();
        Shadows.shadowOf(mApp).grantPermissions(PermissionUtil.PERMISSION_READ_CONTACT);
        Shadows.shadowOf(mApp).denyPermissions(storage);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(PermissionUtil.hasSelfPermission(mApp, PermissionUtil.PERMISSION_READ_CONTACT));
        assertFalse(PermissionUtil.hasSelfPermission(mApp, storage));
        // The permission is denied but was never recorded as requested, so it is not yet
        // force-denied; once markPreferencesPermission records the request, the same denial
        // counts.
        assertFalse(PermissionUtil.hasForceDeniedPermission(activity, storage));
        PermissionUtil.markPreferencesPermission(activity, storage);
        assertTrue(PermissionUtil.hasForceDeniedPermission(activity, storage));
        // When the system would show a rationale for both storage permissions, the denial is no
        // longer counted as force-denied.
        Shadows.shadowOf(mApp.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        Shadows.shadowOf(mApp.getPackageManager()).setShouldShowRequestPermissionRationale(storage[1], true);
        assertFalse(PermissionUtil.hasForceDeniedPermission(activity, storage));
    }

    @Test
    public void operatorNeedsCountryOrMccAndOneOfItsOperators() {
        RuntimeEnvironment.setQualifiers("mcc450");
        assertEquals("450", MccConstants.getMccFromConfiguration(mApp));
        ShadowSystemProperties.override(SystemProperties.KEY_TARGET_OPERATOR, "skt");
        // The operator alone is not enough here, even with the configuration MCC set; adding the
        // target country makes the check pass.
        assertFalse(TargetUtil.isKTorSKTOpearator(mApp));
        ShadowSystemProperties.override(SystemProperties.KEY_TARGET_COUNTRY, "us");
        assertTrue(TargetUtil.isKTorSKTOpearator(mApp));
        ShadowSystemProperties.override(SystemProperties.KEY_TARGET_OPERATOR, "VZW");
        assertFalse(TargetUtil.isKTorSKTOpearator(mApp));
        // The VZW check takes no Context and relies only on the operator property set above.
        assertTrue(TargetUtil.isVZWOpearator());
    }

    @Test
    public void mccPatternsMatchRangesAndLists() {
        assertTrue(MccConstants.USA.matches("316"));
        assertFalse(MccConstants.USA.matches("317"));
        assertTrue(MccConstants.ARAB.matches("605"));
        assertFalse(MccConstants.ARAB.matches("425"));
        // A null context yields "000" instead of a configuration MCC.
        assertEquals("000", MccConstants.getMccFromConfiguration(null));
    }
}
