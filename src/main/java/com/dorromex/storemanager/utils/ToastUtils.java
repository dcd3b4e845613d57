package com.dorromex.storemanager.utils;

import android.widget.Toast;

import com.dorromex.storemanager.base.MyApplication;

public class ToastUtils {

    private static ToastUtils instance;

    public synchronized static ToastUtils getInstance() {
        if (instance == null) {
            instance = new ToastUtils();
        }
        return instance;
    }

    /**
     * Shows a short toast on the application context, so it outlives the calling screen.
     */
    public void toastShow(String msg) {
        Toast.makeText(MyApplication.getInstances(), msg, Toast.LENGTH_SHORT).show();
    }
}
