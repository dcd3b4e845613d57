package com.dorromex.storemanager.utils;

import android.content.Context;

public class PxDp {

    /**
     * dp to px, rounded: 48dp is 144px at density 3.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
