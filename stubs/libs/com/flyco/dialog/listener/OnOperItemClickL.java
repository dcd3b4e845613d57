// A small stand-in for FlycoDialog_Lib's listener.OnOperItemClickL, written from the app's callers.
package com.flyco.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
