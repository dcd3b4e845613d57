// A small stand-in for com.jude:easyrecyclerview's swipe.SwipeRefreshLayout, written from the app's
// callers: the support library's SwipeRefreshLayout does all of the work.
package com.jude.easyrecyclerview.swipe;

import android.content.Context;

public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {
    public SwipeRefreshLayout(Context context) {
        super(context);
    }
}
