// A small stand-in for UpdateAppUtils, written from the app's callers: a dialog with the title,
// the content and an update button, which downloads apkUrl into the app's files (OkHttp, off the
// main thread) and hands the file to the system installer as a content:// Uri of the app's FileProvider.
package update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import listener.OnBtnClickListener;
import model.UiConfig;
import model.UpdateConfig;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateAppUtils {
    private static final UpdateAppUtils instance = new UpdateAppUtils();
    private static Context context;
    private String apkUrl;
    private String title;
    private String content;
    private UiConfig uiConfig = new UiConfig();
    private UpdateConfig updateConfig = new UpdateConfig();
    private OnBtnClickListener cancelBtnClickListener;

    /** The context shows the dialog, so it is the activity that asks for updates. */
    public static void init(Context context) {
        UpdateAppUtils.context = context;
    }

    public static UpdateAppUtils getInstance() {
        return instance;
    }

    public UpdateAppUtils apkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public UpdateAppUtils updateTitle(String title) {
        this.title = title;
        return this;
    }

    public UpdateAppUtils updateContent(String content) {
        this.content = content;
        return this;
    }

    public UpdateAppUtils uiConfig(UiConfig uiConfig) {
        this.uiConfig = uiConfig;
        return this;
    }

    public UpdateAppUtils updateConfig(UpdateConfig updateConfig) {
        this.updateConfig = updateConfig;
        return this;
    }

    /** Told when the user closes the dialog without updating. */
    public UpdateAppUtils setCancelBtnClickListener(OnBtnClickListener listener) {
        this.cancelBtnClickListener = listener;
        return this;
    }

    /** Shows the dialog; without force it can be closed with back or a tap outside, which tells the cancel listener. */
    public void update() {
        boolean force = updateConfig.force;
        String url = apkUrl;
        // The library shows its update screen in an activity of its own; this stub builds a plain
        // Dialog on the context passed to init, so that context has to be an activity.
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(!force);
        OnBtnClickListener onCancel = cancelBtnClickListener;
        dialog.setOnCancelListener(d -> {
            if (onCancel != null) {
                onCancel.onClick();
            }
        });
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setText(title);
        TextView contentView = new TextView(context);
        contentView.setPadding(0, pad / 2, 0, pad);
        contentView.setText(content);
        // This update button is the dialog's only button: there is no cancel button, so without
        // force the user leaves only with back or a tap outside, both of which reach the cancel
        // listener.
        Button updateButton = new Button(context);
        updateButton.setText("立即更新");
        updateButton.setBackgroundColor(uiConfig.updateBtnBgColor);
        root.addView(titleView);
        root.addView(contentView);
        root.addView(updateButton);
        Handler main = new Handler(Looper.getMainLooper());
        updateButton.setOnClickListener(v -> {
            updateButton.setEnabled(false);
            new Thread(() -> {
                try {
                    File apk = download(url);
                    main.post(() -> {
                        if (!force) {
                            dialog.dismiss();
                        }
                        install(apk);
                    });
                } catch (IOException e) {
                    main.post(() -> Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show());
                } finally {
                    main.post(() -> updateButton.setEnabled(true));
                }
            }).start();
        });
        dialog.setContentView(root);
        dialog.show();
    }

    private File download(String url) throws IOException {
        File apk = new File(context.getFilesDir(), "update.apk");
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            try (OutputStream out = new FileOutputStream(apk)) {
                // The whole APK is read into memory and written out in one step, so the dialog
                // shows no download progress.
                out.write(response.body().bytes());
            }
        }
        return apk;
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
