/*
 * Answers whether the device has a usable network and whether the active connection is free or
 * charged, and warns the user with a toast when it has none. The static helpers query
 * ConnectivityManager for the active network. The free/charged split is handed to a
 * NetworkUtilsVariation, picked by getCurrentNetworkUtilsVarietionImpl and cached in a static
 * field. Both variations call back into the package-private isNetworkConnected(Context, int), so
 * each check ends in a type match against the active network.
 */
package com.lge.ime.util.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.lge.ime.definition.R;

public class NetworkUtils
{
    private static final String TAG = "NetworkUtils";
    /**
     * Set on the first getCurrentNetworkUtilsVarietionImpl call and then reused, so later calls
     * keep that choice whatever context they pass.
     */
    private static NetworkUtilsVariation sCurrentNetworkUtilsImpl = null;

    /**
     * Returns true whenever connectivity cannot be confirmed: a null context or
     * ConnectivityManager counts as off, as does no active network, or one that is not available
     * or not connected.
     */
    public static boolean isNetworkOff(Context context) {
        boolean isNetworkOff = true;
        if (context == null) {
            Log.e(TAG, "Context is null.");
        } else {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                Log.e(TAG, "ConnectivityManager is null.");
            } else {
                isNetworkOff = manager.getActiveNetworkInfo() == null
                        || !manager.getActiveNetworkInfo().isAvailable()
                        || !manager.getActiveNetworkInfo().isConnected();
            }
        }
        return isNetworkOff;
    }

    /**
     * Returns true only when an active network exists, is connected and has a type equal to
     * networkType. A null context, a missing manager or no active network all give false. Type
     * values are the ConnectivityManager TYPE_ constants, e.g. TYPE_WIFI.
     */
    static boolean isNetworkConnected(Context context, int networkType) {
        boolean isConnected = false;
        if (context == null) {
            Log.e(TAG, "Context is null.");
        } else {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                Log.e(TAG, "ConnectivityManager is null.");
            } else {
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info != null) {
                    if (info.isConnected() && info.getType() == networkType) {
                        isConnected = true;
                    } else {
                        isConnected = false;
                    }
                }
            }
        }
        return isConnected;
    }

    /**
     * Checks only the variation's rule for TYPE_WIFI, not whether Wi-Fi is connected. The
     * default variation does not charge Wi-Fi, so this returns true; the China variation charges
     * it, so this returns false.
     */
    public static boolean isFreeWifiNetwork(Context context) {
        NetworkUtilsVariation impl = getCurrentNetworkUtilsVarietionImpl(context);
        if (impl == null || impl.isChargedNetworkType(context, ConnectivityManager.TYPE_WIFI)) {
            return false;
        }
        return true;
    }

    public static boolean isChargedNetworkConnected(Context context) {
        NetworkUtilsVariation impl = getCurrentNetworkUtilsVarietionImpl(context);
        return impl != null ? impl.isChargedNetworkConnected(context) : false;
    }

    public static boolean isFreeNetworkConnected(Context context) {
        NetworkUtilsVariation impl = getCurrentNetworkUtilsVarietionImpl(context);
        return impl != null ? impl.isFreeNetworkConnected(context) : false;
    }

    /**
     * True when the active network is of a type the current variation lists as free or charged; an
     * active network of any other type gives false. Free is tried first, and charged only when
     * that fails.
     */
    public static boolean isNetworkConnected(Context context) {
        return isFreeNetworkConnected(context) || isChargedNetworkConnected(context);
    }

    /**
     * The short not-connected toast appears only for a non-null context with no connection; a null
     * context just logs and returns false, with no toast.
     */
    public static boolean isNetworkConnectedOrToast(Context context) {
        if (context == null) {
            Log.e(TAG, "context is null.");
            return false;
        } else if (isNetworkConnected(context)) {
            return true;
        } else {
            Toast.makeText(context, R.string.sp_not_connect, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * The operator check runs only while the field is unset; after that the cached instance is
     * returned, so the result is never null.
     */
    public static NetworkUtilsVariation getCurrentNetworkUtilsVarietionImpl(Context context) {
        if (sCurrentNetworkUtilsImpl == null) {
            if (TargetUtil.isChinaOpearator(context)) {
                sCurrentNetworkUtilsImpl = new ChinaNetworkUtilsVariationImpl();
            } else {
                sCurrentNetworkUtilsImpl = new DefaultNetworkUtilsVariationImpl();
            }
        }
        return sCurrentNetworkUtilsImpl;
    }
}

/**
 * Splits network types into charged and free; NetworkUtils reaches an implementation only through
 * getCurrentNetworkUtilsVarietionImpl.
 */
interface NetworkUtilsVariation
{
    boolean isChargedNetworkConnected(Context context);

    boolean isChargedNetworkType(Context context, int networkType);

    boolean isFreeNetworkConnected(Context context);
}

class DefaultNetworkUtilsVariationImpl implements NetworkUtilsVariation
{
    DefaultNetworkUtilsVariationImpl() {
    }

    // Mobile and WiMAX are charged; Wi-Fi and Bluetooth are free
    public boolean isChargedNetworkConnected(Context context) {
        if (NetworkUtils.isNetworkConnected(context, ConnectivityManager.TYPE_MOBILE)
                || NetworkUtils.isNetworkConnected(context, ConnectivityManager.TYPE_WIMAX)) {
            return true;
        }
        return false;
    }

    public boolean isFreeNetworkConnected(Context context) {
        if (NetworkUtils.isNetworkConnected(context, ConnectivityManager.TYPE_WIFI)
                || NetworkUtils.isNetworkConnected(context, ConnectivityManager.TYPE_BLUETOOTH)) {
            return true;
        }
        return false;
    }

    /**
     * Classifies a type without checking connectivity, using the same split as the two connection
     * checks above.
     */
    public boolean isChargedNetworkType(Context context, int networkType) {
        switch (networkType) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_WIMAX:
                return true;
            default:
                return false;
        }
    }
}

/**
 * Overrides all three parent methods, so none of the default classification is inherited.
 */
class ChinaNetworkUtilsVariationImpl extends DefaultNetworkUtilsVariationImpl
{
    ChinaNetworkUtilsVariationImpl() {
        super();
    }

    // Wi-Fi is treated as charged as well; only Bluetooth is free
    public boolean isChargedNetworkConnected(Context context) {
        if (NetworkUtils.isNetworkConnected(context, ConnectivityManager.TYPE_MOBILE)
                || NetworkUtils.isNetworkConnected(context, ConnectivityManager.TYPE_WIMAX)
                || NetworkUtils.isNetworkConnected(context, ConnectivityManager.TYPE_WIFI)) {
            return true;
        }
        return false;
    }

    public boolean isFreeNetworkConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context, ConnectivityManager.TYPE_BLUETOOTH);
    }

    public boolean isChargedNetworkType(Context context, int networkType) {
        switch (networkType) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_WIMAX:
                return true;
            default:
                return false;
        }
    }
}
