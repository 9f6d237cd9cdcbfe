// Stand-in for the engine's WeChat module helper: the app id from the manifest's meta-data.
package com.uzmap.pkg.uzmodules.uzWeixin.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Util {
    public static String getAppId(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("WX_APPID");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
