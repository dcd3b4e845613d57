/*
 * Singleton that shows a plain AlertDialog tip and reports the user's choice through two
 * one-method callbacks.
 */
package com.dorromex.storemanager.utils;

import android.app.AlertDialog;
import android.content.Context;

public class DialogUtils {

    private static DialogUtils instance;

    public interface CancelClick {
        void cancel();
    }

    public interface ConfirmClick {
        void confirm();
    }

    public synchronized static DialogUtils getInstance() {
        if (instance == null) {
            instance = new DialogUtils();
        }
        return instance;
    }

    /**
     * A tip with cancel and confirm; each button closes the dialog and calls its listener.
     */
    public void showTipDialog(Context context, String content, CancelClick cancelClick, ConfirmClick confirmClick) {
        // AlertDialog closes itself after a button listener runs, so the lambdas only forward. A
        // back press or an outside tap closes the tip without calling either callback.
        new AlertDialog.Builder(context)
                .setMessage(content)
                .setNegativeButton("取消", (dialog, which) -> cancelClick.cancel())
                .setPositiveButton("确定", (dialog, which) -> confirmClick.confirm())
                .show();
    }
}
