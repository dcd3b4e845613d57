/*
 * Builds a full-width popup in code as a white vertical stack of three centred rows: the number, a
 * call action and a cancel action. Tapping call dismisses the popup and opens the dialer with the
 * number filled in. It does not place the call, so no call permission is needed.
 */
package com.dorromex.storemanager.weight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorromex.storemanager.utils.PxDp;

/**
 * Bottom popup with the support number: "呼叫" opens the dialer on tel:phone, "取消" closes it.
 */
public class CallPhonePopupWindow extends PopupWindow {

    public CallPhonePopupWindow(Context context, String phone) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // The number row is only grey text and has no click listener.
        addItem(context, layout, phone).setTextColor(Color.GRAY);
        addItem(context, layout, "呼叫").setOnClickListener(v -> {
            dismiss();
            context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        });
        addItem(context, layout, "取消").setOnClickListener(v -> dismiss());
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A background drawable is needed before outside taps and the back key can dismiss the
        // popup. The transparent one leaves only the white layout visible.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private TextView addItem(Context context, LinearLayout layout, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        // 15dp of vertical padding, converted for the screen density, gives each row its touch
        // height.
        int padding = PxDp.dip2px(context, 15);
        tv.setPadding(0, padding, 0, padding);
        layout.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }
}
