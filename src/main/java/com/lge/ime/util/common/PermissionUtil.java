/*
 * Checks runtime permissions and tells a permission the user has permanently refused apart from
 * one not granted yet. markPreferencesPermission records, in private SharedPreferences, which
 * permissions have been requested. getPermissionStatus needs that record, because
 * shouldShowRequestPermissionRationale also returns false before any request. So
 * markPreferencesPermission must run when a request is made for hasForceDeniedPermission to report
 * anything.
 */
package com.lge.ime.util.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public abstract class PermissionUtil {
    private static final String PERMISSION_REQUEST_HISTORY_PREF = "com.lge.app.permission.request_history";
    public static final int PERMISSIONS_REQUEST_READ_CONTACT = 102;
    public static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_DIRECT = 101;
    public static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_SELET_LIST = 100;
    public static final String PERMISSION_READ_CONTACT = "android.permission.READ_CONTACTS";
    public static final String[] STRING_ARRAY_EXTERNAL_STORAGE_PERMISSIONS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    public enum PermissionStatus {
        GRANTED,
        NOT_GRANTED,
        NOT_GRANTED_FIXED
    }

    /**
     * A null context gives false.
     */
    public static boolean hasSelfPermission(Context ctx, String permission) {
        return ctx != null && ctx.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Null entries are skipped and an empty array returns true; a null context returns false.
     */
    public static boolean hasSelfPermission(Context ctx, String[] permissions) {
        if (ctx != null) {
            for (String item : permissions) {
                if (item != null && ctx.checkSelfPermission(item) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true as soon as one permission resolves to NOT_GRANTED_FIXED; granted permissions
     * and ones never recorded as requested do not count.
     */
    public static boolean hasForceDeniedPermission(Activity activity, String[] permissions) {
        if (activity != null) {
            for (String item : permissions) {
                if (getPermissionStatus(activity, item) == PermissionStatus.NOT_GRANTED_FIXED) {
                    return true;
                }
            }
        }
        return false;
    }

    private static PermissionStatus getPermissionStatus(Activity activity, String permission) {
        if (activity == null) {
            return PermissionStatus.NOT_GRANTED;
        }
        Context context = activity.getBaseContext();
        if (context == null) {
            return PermissionStatus.NOT_GRANTED;
        }
        if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return PermissionStatus.GRANTED;
        }
        // A permission never requested before cannot have been permanently denied
        SharedPreferences permissionHistory = context.getSharedPreferences(PERMISSION_REQUEST_HISTORY_PREF, Context.MODE_PRIVATE);
        if (permissionHistory != null && !permissionHistory.getBoolean(permission, false)) {
            return PermissionStatus.NOT_GRANTED;
        }
        // Once a request is recorded, a false rationale result means the system will no longer
        // prompt; e.g. history true and rationale false gives NOT_GRANTED_FIXED.
        return activity.shouldShowRequestPermissionRationale(permission) ? PermissionStatus.NOT_GRANTED : PermissionStatus.NOT_GRANTED_FIXED;
    }

    /**
     * Stores true under each permission name and writes with commit, which is synchronous, so the
     * history is in place before the method returns.
     */
    public static void markPreferencesPermission(Activity activity, String[] permissions) {
        if (activity != null) {
            Context context = activity.getBaseContext();
            if (context != null) {
                SharedPreferences permissionHistory = context.getSharedPreferences(PERMISSION_REQUEST_HISTORY_PREF, Context.MODE_PRIVATE);
                if (permissionHistory != null) {
                    SharedPreferences.Editor editor = permissionHistory.edit();
                    if (editor != null) {
                        for (String permission : permissions) {
                            editor.putBoolean(permission, true);
                        }
                        editor.commit();
                    }
                }
            }
        }
    }

    /**
     * Returns the public array itself, not a copy.
     */
    public static String[] getStringListStoragePermission() {
        return STRING_ARRAY_EXTERNAL_STORAGE_PERMISSIONS;
    }

    /**
     * Reads grantResults by the index of permissions, so grantResults needs at least as many
     * entries. An empty permissions array returns true and a null one returns false.
     */
    public static boolean isAllGranted(String[] permissions, int[] grantResults) {
        if (permissions == null) {
            return false;
        }
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
