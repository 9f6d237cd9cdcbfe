/*
 * Reads two per-app values from Android: the JPUSH_APPKEY string in the app's manifest meta-data,
 * and the device's ANDROID_ID from Settings.Secure.
 */
package com.yj.modulefjpush;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class ExampleUtil {

    public static String getAppKey(Context context) throws PackageManager.NameNotFoundException {
        // Throws only if the app's own package cannot be found; a missing JPUSH_APPKEY entry gives
        // null from getString.
        return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("JPUSH_APPKEY");
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
