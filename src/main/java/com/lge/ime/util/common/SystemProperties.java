/*
 * Reads Android system properties through the hidden android.os.SystemProperties class, resolved
 * by reflection once when the class loads. Each getter falls back to an empty string or the
 * caller's default when its method was not resolved or the call throws, so callers never see
 * reflection exceptions. isTabletDevice builds on get to test the build characteristics property.
 */
package com.lge.ime.util.common;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class SystemProperties
{
    public static final String DELIMETER_HIDDEN_WRITING_LANGUAGE = ",";
    public static final String HAPTIC_FEEDBACK_SUPPORT_TRUE = "1";
    public static final String KEY_DECRYPT = "vold.decrypt";
    public static final String KEY_ENCRYPTION_PASSWORD_SCREEN = "trigger_restart_min_framework";
    public static final String KEY_HAPTIC_FEEDBACK_SUPPORT = "ro.device.hapticfeedback";
    public static final String KEY_HIDDEN_WRITING_LANGUAGE = "ime_hidden_writing_language";
    public static final String KEY_PERSIST_RADIO_ICCID_CHANGED = "persist.radio.iccid-changed";
    public static final String KEY_PREFIX_IME_FEATURE = "ime_";
    public static final String KEY_TARGET_COUNTRY = "ro.build.target_country";
    public static final String KEY_TARGET_OPERATOR = "ro.build.target_operator";
    public static final String KEY_VIBRATION_PATTERN = "ime_vibration_pattern";
    private static final String CLASSPATH_SYSTEM_PROPERTIES = "android.os.SystemProperties";
    private static final String KEY_BUILD_CHARACTERISTICS = "ro.build.characteristics";
    private static final String VALUE_TABLET_DEVICE = "tablet";
    private static Method sGet;
    private static Method sGetBoolean;
    private static Method sGetInt;

    // Hidden framework API, resolved through reflection
    static {
    	// The three lookups run in order inside one try, so if one fails, the ones after it stay
    	// null while the earlier ones remain usable.
    	try {
            Class<?> clazz = Class.forName(CLASSPATH_SYSTEM_PROPERTIES);
            sGet = clazz.getMethod("get", String.class);
            sGetInt = clazz.getMethod("getInt", String.class, int.class);
            sGetBoolean = clazz.getMethod("getBoolean", String.class, boolean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the empty string when the method is missing or the call throws, and get(key, def)
     * then treats that as unset.
     */
    public static String get(String key) {
        String result = "";
        if (sGet == null) {
            return result;
        }
        try {
            return (String) sGet.invoke(null, key);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * An empty result is replaced by def, so a property set to an empty value and a missing
     * property both give def.
     */
    public static String get(String key, String def) {
        String value = get(key);
        if (TextUtils.isEmpty(value)) {
            value = def;
        }
        return value;
    }

    /**
     * def is passed to the framework call and also returned on any failure, so the result is
     * either the property parsed as an int or def.
     */
    public static int getInt(String key, int def) {
        if (sGetInt != null) {
            try {
                Integer value = (Integer) sGetInt.invoke(null, key, def);
                if (value != null) {
                    def = value;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return def;
    }

    public static boolean getBoolean(String key, boolean def) {
        if (sGetBoolean != null) {
            try {
                Boolean value = (Boolean) sGetBoolean.invoke(null, key, def);
                if (value != null) {
                    def = value;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return def;
    }

    /**
     * Substring match on the characteristics value, so "tablet" anywhere in it counts; an empty or
     * missing value returns false.
     */
    public static boolean isTabletDevice() {
        String value = get(KEY_BUILD_CHARACTERISTICS);
        if (TextUtils.isEmpty(value) || !value.contains(VALUE_TABLET_DEVICE)) {
            return false;
        }
        return true;
    }
}
