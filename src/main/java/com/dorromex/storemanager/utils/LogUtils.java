package com.dorromex.storemanager.utils;

/**
 * Debug logging for the screens; hands on to retrofit.util.LogUtils.
 */
public class LogUtils {

    private static LogUtils instance;

    public synchronized static LogUtils getInstance() {
        if (instance == null) {
            instance = new LogUtils();
        }
        return instance;
    }

    public void logD(String str) {
        com.dorromex.storemanager.retrofit.util.LogUtils.d("flag", str);
    }
}
