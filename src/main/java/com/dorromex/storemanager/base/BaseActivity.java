/*
 * Shared base for the app's activities. In onCreate each one registers with the ActivityManager
 * singleton, takes its class name as TAG and, unless its simple class name is WelcomeActivity or
 * NavActivity or versionDialogNumber is 1, builds a spinning progress dialog that
 * showBaseCommonDialog and dismissBaseCommonDialog then toggle. Pause, stop and destroy push
 * events into lifecycleSubject for any subscriber tied to the screen. getResources pins font scale
 * to 1 so text ignores the system size setting, and the other helpers style the status bar, open
 * activities, toast and read the stored message.
 */
package com.dorromex.storemanager.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.flyco.dialog.widget.NormalDialog;
import com.jaeger.library.StatusBarUtil;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.dorromex.storemanager.R;
import com.dorromex.storemanager.retrofit.util.ActivityLifeCycleEvent;
import com.dorromex.storemanager.utils.LogUtils;
import com.dorromex.storemanager.utils.PxDp;
import com.dorromex.storemanager.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;
import com.yanzhenjie.alertdialog.AlertDialog;

import java.lang.reflect.Field;

import rx.subjects.PublishSubject;

/**
 * Lint flags orientation locked in code, which the status-bar helpers below do through
 * setRequestedOrientation(PORTRAIT).
 */
@SuppressLint("SourceLockedOrientationActivity")
public abstract class BaseActivity extends AppCompatActivity {

    private Context context;

    protected String TAG = "flag";
    private Dialog progressDialog;
    TextView tvLoadingText;
    private ImageView ivLoading;
    private Animation animation;
    /**
     * As a PublishSubject it delivers only to subscribers present when an event is emitted, so one
     * that subscribes after PAUSE never receives that PAUSE.
     */
    public final PublishSubject<ActivityLifeCycleEvent> lifecycleSubject = PublishSubject.create();
    private View view;
    private ActivityManager activityManager;
    private AlertDialog alertDialogSign;
    private AlertDialog.Builder dialogSignTip;
    private NormalDialog dialog_version;
    public boolean forceUpDate = false;
    SweetAlertDialog commonDialog;

    /**
     * Static, so one value is shared by every activity instance; when it equals 1, new activities
     * skip building the progress dialog.
     */
    static int versionDialogNumber = 0;

    /**
     * Subclasses must call super.onCreate before setContentView, since requestWindowFeature is
     * rejected once content has been added.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 不显示程序的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        activityManager = ActivityManager.getInstance();
        activityManager.addActivity(this);
        // Replaces the "flag" default, so log output from a subclass carries that subclass's
        // runtime name.
        TAG = getClass().getSimpleName();
        context = this;
        //初始化旋转进度动画
        if (!getClass().getSimpleName().equals("WelcomeActivity") && !getClass().getSimpleName().equals("NavActivity") && versionDialogNumber != 1) {
            // When this is skipped progressDialog stays null, and both show and dismiss of the
            // common dialog quietly do nothing.
            initCommDialog();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Calling getResources here triggers its reset of the configuration after the user changes
        // the system font size.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        lifecycleSubject.onNext(ActivityLifeCycleEvent.CREATE);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        //字体大小不随系统设置变化
        Resources res = super.getResources();
        // For example a system fontScale of 1.3 fails this check, and setToDefaults brings it back
        // to 1.0 before the resources are returned.
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityLifeCycleEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityLifeCycleEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityLifeCycleEvent.DESTROY);
        dismissBaseCommonDialog();
        super.onDestroy();
    }


    /**
     * Reads the internal status_bar_height resource id by reflection and converts it to pixels;
     * any failure along the way is printed and 0 is returned.
     */
    protected int getStatusBarHeight() {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return 0;
    }

    /**
     * 初始化控件
     */
    protected abstract void initData();

    /**
     * 初始化监听器
     */
    protected abstract void initListener();

    protected void setStatusBar() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The check is SDK_INT > LOLLIPOP, so API 21 itself takes the gray branch. Every variant locks
        // the screen to portrait.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // The trailing 0 is the StatusBarUtil alpha, so no translucent dark layer is drawn
            // over the color.
            StatusBarUtil.setColor(this, getResources().getColor(R.color.blue_1577fd), 0);
        } else {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.gray_999999), 0);
        }

    }

    protected void setStatusBarWhite() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // The light-status-bar flag switches the bar's icons to a dark color so they stay
            // visible on the white bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.gray_999999), 0);
        }
    }

    protected void setStatusBarGreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            StatusBarUtil.setColor(this, getResources().getColor(R.color.green_theme), 0);
        } else {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.gray_999999), 0);
        }

    }

    /**
     * No version check happens inside, so callers must guard it themselves; the layout then draws
     * under a transparent status bar with dark icons.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void setStatusBarTrans() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void showToast(final String values) {
        ToastUtils.getInstance().toastShow(values);
    }

    /**
     * Returns the message stored under "msg" in Hawk, falling back to "操作成功" when it is null or
     * empty.
     */
    public String getMessage() {
        String msg = Hawk.get("msg");
        if (!isEmpty(msg)) {
            return msg;
        }
        return "操作成功";
    }

    public void logD(String str) {
        LogUtils.getInstance().logD(str);
    }


    /**
     * Makes the dialog window fill the screen on a transparent background, with the decor view's
     * padding removed so content reaches the edges.
     */
    protected void setDialogWH(AlertDialog alertDialog) {


        //设置alertdialog满屏
        Window dialogWindow = alertDialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  // 获取对话框当前的参数值
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        p.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度填满屏幕
        p.height = ViewGroup.LayoutParams.MATCH_PARENT;   // 高度填满屏幕
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setAttributes(p);


    }

    public String getStringMethod(int value) {
        return getResources().getString(value);
    }

    public boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }


    public void openActivity(Class<?> cla) {
        openActivity(cla, null);
    }

    /**
     * A null bundle starts the activity without extras.
     */
    public void openActivity(Class<?> cla, Bundle bundle) {
        Intent intent = new Intent(this, cla);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }





    /**
     * The given context is used only for the dp-to-pixel conversion, e.g. at density 2.0 the 60dp
     * pull distance becomes 120px; the spinner's end position is 40dp down, and false means it
     * does not scale.
     */
    protected void initSwipToRefresh(final EasyRecyclerView rvContent, Context context) {
        rvContent.getSwipeToRefresh().setColorSchemeResources(R.color.color_green_light, R.color.color_blue_bright, R.color.color_red_light);
        rvContent.getSwipeToRefresh().setDistanceToTriggerSync(PxDp.dip2px(context, 60));// 设置手指在屏幕下拉多少距离会触发下拉刷新
        rvContent.getSwipeToRefresh().setProgressViewOffset(false, 0, PxDp.dip2px(context, 40));

    }



    /**
     * 旋转进度
     */
    protected void initCommDialog() {
        // The null check makes repeated calls build the dialog only once.
        if (progressDialog == null) {
            View loadingView = LayoutInflater.from(context).inflate(R.layout.custom_progress_layout, null);
            tvLoadingText = loadingView.findViewById(R.id.tvLoadingText);
            ivLoading = loadingView.findViewById(R.id.ivLoading);
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.loading_animation);
            // A linear interpolator keeps the spin at a constant speed instead of easing at each
            // cycle.
            animation.setInterpolator(new LinearInterpolator());
            progressDialog = new Dialog(context, R.style.MyDialog);
            // Not cancelable, so the back key cannot hide it while a load is running.
            progressDialog.setCancelable(false);
            progressDialog.setContentView(loadingView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }

    }


    /***
     * 转圈圈--默认的
     */
    public void showBaseCommonDialog() {
        if (progressDialog != null) {
            // Skipping an already visible dialog keeps repeated calls from restarting the
            // animation; the text is reset on each new show.
            if (!progressDialog.isShowing()) {
                ivLoading.startAnimation(animation);
                tvLoadingText.setText("加载中...");
                progressDialog.show();
            }
        }
    }

    public void dismissBaseCommonDialog() {

        // Also called from onDestroy, so the dialog is not left showing after its activity is
        // gone.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
