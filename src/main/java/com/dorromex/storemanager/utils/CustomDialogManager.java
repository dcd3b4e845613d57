/*
 * Lazily created singleton that shows a two-button confirmation dialog which cannot be dismissed
 * except through its buttons.
 */
package com.dorromex.storemanager.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class CustomDialogManager {

    private static CustomDialogManager instance;

    public synchronized static CustomDialogManager getInstance() {
        if (instance == null) {
            instance = new CustomDialogManager();
        }
        return instance;
    }

    /**
     * Explains a permission before it is requested. Each button dismisses the dialog, then calls
     * its listener with the button.
     */
    public void showWormConformDialog(Context context, String content, View.OnClickListener cancel, View.OnClickListener confirm) {
        // The buttons are added with null listeners and rewired after show(), because getButton
        // returns null until the dialog has been shown.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage(content)
                .setCancelable(false)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", null)
                .show();
        // cancel and confirm must not be null; each receives the tapped button as its view.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> {
            dialog.dismiss();
            cancel.onClick(v);
        });
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            dialog.dismiss();
            confirm.onClick(v);
        });
    }
}
