// A small stand-in for SweetAlertDialog, written from the app's callers (the served builds lack
// setTiming): a Dialog with a title, a content text and a confirm button.
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {
    public static final int WARNING_TYPE = 3;

    private final TextView title;
    private final TextView content;
    private final Button confirm;
    private long timingMs;

    /** type picks the icon in the library; this stand-in shows no icon. */
    public SweetAlertDialog(Context context, int type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setTextSize(19);
        content = new TextView(context);
        content.setPadding(0, pad / 2, 0, pad / 2);
        confirm = new Button(context);
        confirm.setOnClickListener(v -> dismiss());
        root.addView(title);
        root.addView(content);
        root.addView(confirm);
        setContentView(root);
    }

    public SweetAlertDialog setTitleText(String text) {
        title.setText(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        content.setText(text);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirm.setText(text);
        return this;
    }

    /** The dialog closes itself ms after it is shown. */
    public SweetAlertDialog setTiming(long ms) {
        timingMs = ms;
        return this;
    }

    @Override
    public void show() {
        super.show();
        if (timingMs > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, timingMs);
        }
    }
}
