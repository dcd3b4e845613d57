/*
 * Singleton wrapper that passes the version-name request to SystemUtils, so it also returns an
 * empty string when the lookup fails.
 */
package com.dorromex.storemanager.utils;

import android.content.Context;

public class VersionUtils {

    private static VersionUtils instance;

    public synchronized static VersionUtils getInstance() {
        if (instance == null) {
            instance = new VersionUtils();
        }
        return instance;
    }

    /**
     * The app's versionName, for example "1.0.0".
     */
    public String getVersionName(Context context) {
        return SystemUtils.getVersionName(context);
    }
}
