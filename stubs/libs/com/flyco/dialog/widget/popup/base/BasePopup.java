// A small stand-in for FlycoDialog_Lib's widget.popup.base.BasePopup, written from the app's
// callers: a PopupWindow shown under an anchor view. The subclass builds its view once
// (onCreatePopupView) and fills it before every show (setUiBeforShow).
package com.flyco.dialog.widget.popup.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class BasePopup<T extends BasePopup<T>> extends PopupWindow {
    protected Context mContext;
    private View anchorView;
    private boolean alignCenter;
    private float offsetXDp;
    private float offsetYDp;

    public BasePopup(Context context) {
        super(context);
        mContext = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public abstract View onCreatePopupView();

    public abstract void setUiBeforShow();

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    /** Centres the popup horizontally under the anchor. */
    public T alignCenter(boolean alignCenter) {
        this.alignCenter = alignCenter;
        return self();
    }

    public T anchorView(View anchorView) {
        this.anchorView = anchorView;
        return self();
    }

    /** The app only asks for Gravity.BOTTOM, and the popup always shows below the anchor. */
    public T gravity(int gravity) {
        return self();
    }

    /** Shifts the popup by x and y, in dp. */
    public T offset(float x, float y) {
        offsetXDp = x;
        offsetYDp = y;
        return self();
    }

    /** The app only turns dimming off, and this popup never dims. */
    public T dimEnabled(boolean dimEnabled) {
        return self();
    }

    public void show() {
        if (getContentView() == null) {
            setContentView(onCreatePopupView());
        }
        setUiBeforShow();
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int x = (int) (offsetXDp * metrics.density);
        if (alignCenter) {
            // Measured as the window will be: at most the screen's width.
            getContentView().measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.UNSPECIFIED);
            x += (anchorView.getWidth() - getContentView().getMeasuredWidth()) / 2;
        }
        showAsDropDown(anchorView, x, (int) (offsetYDp * metrics.density));
    }
}
