/*
 * Decides the device's target market from build properties and the configuration's mobile country
 * code.
 */
package com.lge.ime.util.common;

import android.content.Context;
import android.text.TextUtils;

public class TargetUtil
{
    private static final String VZW_OPERATOR = "vzw";

    /**
     * Needs a non-empty country property that is "kr" or comes with a Korean mcc, plus an operator
     * property equal to one of the two accepted values. For example, country "us" with a Korean
     * mcc passes the first test, but an empty country fails even with a matching mcc.
     */
    static boolean isKTorSKTOpearator(Context context) {
        String targetCountry = SystemProperties.get(SystemProperties.KEY_TARGET_COUNTRY);
        String targetOperator = SystemProperties.get(SystemProperties.KEY_TARGET_OPERATOR);
        String mcc = MccConstants.getMccFromConfiguration(context);
        if (TextUtils.isEmpty(targetCountry) || (!targetCountry.equalsIgnoreCase("kr") && !MccConstants.KOREA.matches(mcc))) {
            return false;
        }
        if (TextUtils.isEmpty(targetOperator) || (!targetOperator.equalsIgnoreCase("kt") && !targetOperator.equalsIgnoreCase("skt"))) {
            return false;
        }
        return true;
    }

    /**
     * Same country rule with "cn" and MccConstants.CHINA; the operator property is not read.
     * NetworkUtils calls this only while its variation is still unset.
     */
    static boolean isChinaOpearator(Context context) {
        String targetCountry = SystemProperties.get(SystemProperties.KEY_TARGET_COUNTRY);
        String mcc = MccConstants.getMccFromConfiguration(context);
        if (TextUtils.isEmpty(targetCountry) || (!targetCountry.equalsIgnoreCase("cn") && !MccConstants.CHINA.matches(mcc))) {
            return false;
        }
        return true;
    }

    /**
     * Case-insensitive match on the operator property; unlike the other checks, it needs no
     * context.
     */
    public static boolean isVZWOpearator() {
        String targetOperator = SystemProperties.get(SystemProperties.KEY_TARGET_OPERATOR);
        if (TextUtils.isEmpty(targetOperator) || !targetOperator.equalsIgnoreCase(VZW_OPERATOR)) {
            return false;
        }
        return true;
    }
}
