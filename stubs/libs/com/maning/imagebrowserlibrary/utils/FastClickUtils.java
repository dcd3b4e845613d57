// A small stand-in for MNImageBrowser's utils.FastClickUtils, written from the app's callers:
// tells a repeated tap from a fresh one.
package com.maning.imagebrowserlibrary.utils;

public class FastClickUtils {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime;

    /** True when called again less than 500 ms after the previous call. */
    public static synchronized boolean isFastClick() {
        long now = android.os.SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < MIN_INTERVAL_MS;
        lastClickTime = now;
        return fast;
    }
}
