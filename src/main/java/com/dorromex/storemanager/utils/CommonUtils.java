package com.dorromex.storemanager.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CommonUtils {

    public interface OnOptionSelect {
        void selectData(int position, String selectData);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoft(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Drops one trailing comma: "a,b," becomes "a,b".
     */
    public static String removeLastPre(String str) {
        if (str != null && str.endsWith(",")) {
            return str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * Shows the success message, then closes the screen.
     */
    public static void showSuccess(Activity activity, String msg) {
        ToastUtils.getInstance().toastShow(msg);
        activity.finish();
    }

    /**
     * Shows the success message; the screen stays.
     */
    public static void setSuccessNoFinish(Activity activity, String msg) {
        ToastUtils.getInstance().toastShow(msg);
    }

    /**
     * Single-choice picker opening on the selected row; a tap picks the row and closes the picker.
     */
    public static void showSelectOptionsWithPosition(Activity activity, List<String> list, int selected, OnOptionSelect onOptionSelect) {
        final String[] items = list.toArray(new String[0]);
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(items, selected, (dialog, which) -> {
                    dialog.dismiss();
                    onOptionSelect.selectData(which, items[which]);
                })
                .show();
    }

    /**
     * Full-screen preview of the first image, loaded with Glide; a tap closes it.
     */
    public static void imageBrower(Context context, ArrayList<String> urls, View view) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(imageView);
        Glide.with(context).load(urls.get(0)).into(imageView);
        dialog.show();
    }
}
