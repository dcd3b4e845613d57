package com.dorromex.storemanager.utils;

import android.os.SystemClock;

public class GetTime {

    private static GetTime instance;
    /**
     * Time of the previous call, -1 before the first one.
     */
    private long lastClickTime = -1;

    public synchronized static GetTime getInstance() {
        if (instance == null) {
            instance = new GetTime();
        }
        return instance;
    }

    /**
     * True when the previous call was less than ms ago. Every call becomes the new previous call.
     */
    public boolean isFastDoubleClick(long ms) {
        long time = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime >= 0 && time - lastClickTime >= 0 && time - lastClickTime < ms;
        lastClickTime = time;
        return fast;
    }
}
