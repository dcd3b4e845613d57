package com.dorromex.storemanager.utils;

import android.content.Context;

import com.orhanobut.hawk.Hawk;

/**
 * Stored settings. The values live in Hawk, so SPUtils and the direct Hawk calls (MyApplication.getFirst,
 * logout) read and write the same "isfirst" and "token". The Context parameters are kept for the callers.
 */
public class SPUtils {

    public static void put(Context context, String key, Object object) {
        Hawk.put(key, object);
    }

    /**
     * Returns the stored value, or defaultObject when nothing is stored under key.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        return Hawk.get(key, defaultObject);
    }

    /**
     * Removes every stored value.
     */
    public static void clear(Context context) {
        Hawk.deleteAll();
    }
}
