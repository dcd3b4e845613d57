package com.dorromex.storemanager.utils;

import android.content.Context;

import com.dorromex.storemanager.base.MyApplication;
import com.dorromex.storemanager.models.UserModel;

import java.util.List;

/**
 * The logged-in user, kept through SPUtils under "token", "tel" and "name".
 */
public class UserInfoUtils {

    /**
     * Stores the first user of the login answer; an empty list stores nothing.
     */
    public static void saveInfo(Context context, List<UserModel> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        UserModel user = list.get(0);
        SPUtils.put(context, "token", user.getToken());
        SPUtils.put(context, "tel", user.getTel());
        SPUtils.put(context, "name", user.getName());
    }

    /**
     * "" when no user is logged in.
     */
    public static String getToken() {
        return (String) SPUtils.get(MyApplication.getInstances(), "token", "");
    }

    public static String getTel() {
        return (String) SPUtils.get(MyApplication.getInstances(), "tel", "");
    }
}
