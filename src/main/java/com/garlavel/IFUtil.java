/*
 * Reads facts through PackageManager, ApplicationInfo and ConnectivityManager behind one lazily
 * made instance that holds no state. Lookups that can miss a package catch NameNotFoundException
 * and answer with a fallback instead of throwing: null, false, -1 or "".
 */
package com.garlavel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

/**
 * Reads facts about this application and the device: manifest meta-data, installed packages,
 * versions and the network state.
 */
public class IFUtil {
    private static final String TAG = "IFUtil";
    private static IFUtil instance;

    private IFUtil() {
    }

    /**
     * synchronized so two threads calling it first at the same moment still get the same instance.
     */
    public static synchronized IFUtil getInstance() {
        if (instance == null) {
            instance = new IFUtil();
        }
        return instance;
    }

    /**
     * The application meta-data value as text (numbers too), or null when the key is absent.
     */
    public String getMetaData(Context context, String key) {
        try {
            // GET_META_DATA is required; without it the metaData bundle of the returned
            // ApplicationInfo is not filled.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // String.valueOf turns a numeric value into its text, e.g. the integer 900000001
            // becomes "900000001".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getMetaData: " + e.getMessage());
            return null;
        }
    }

    public boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The version code of an installed package, or -1 when it is not installed.
     */
    public long getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // From Android P the long version code is read, which includes the major part; older
            // releases only have the int field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return info.getLongVersionCode();
            }
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * This application's version name.
     */
    public String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getVersion: " + e.getMessage());
            return "";
        }
    }

    public boolean checkNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service, no active network, and a network that exists but is not connected all
        // count as unavailable.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True for a debuggable build.
     */
    public boolean isApkInDebugMode(Context context) {
        // Tests the single FLAG_DEBUGGABLE bit of the flags mask.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
