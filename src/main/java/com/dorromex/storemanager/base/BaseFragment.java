/*
 * Shared base for the app's fragments that loads data lazily: lazyLoad runs once, when the view
 * has been created and the fragment is visible to the user, whichever happens last. onViewCreated
 * binds views with ButterKnife and calls initFragmentData first; setUserVisibleHint retries the
 * load or reports onInvisible. EventBus registration is optional, and onDestroyView unbinds views
 * and unregisters only when it was turned on. The remaining helpers mirror BaseActivity's toast,
 * message, refresh-styling and navigation methods.
 */
package com.dorromex.storemanager.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.swipe.SwipeRefreshLayout;
import com.dorromex.storemanager.R;
import com.dorromex.storemanager.utils.LogUtils;
import com.dorromex.storemanager.utils.PxDp;
import com.dorromex.storemanager.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {


    protected boolean isVisible;
    /**
     * 标志位，View已经初始化完成。
     */
    private boolean isViewPrepare;
    /**
     * 是否已被加载过一次，第二次就不再去请求数据了
     */
    private boolean hasLoadData;
    private Unbinder unbinder;
    /**
     * 是否使用eventbus，
     * true，注册、false，不注册
     */
    private boolean isEventBus = false;

    protected abstract void initFragmentData();

    /**
     * Registers at once when true; onDestroyView unregisters only if the flag is still set, so the
     * two stay paired.
     */
    public void setEventBus(boolean isEventBus) {
        this.isEventBus = isEventBus;
        if (this.isEventBus) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 设置布局
     */
    protected abstract int setLayout();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 设置layoutView

        View rootView = inflater.inflate(setLayout(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewPrepare = true;
        unbinder = ButterKnife.bind(this, view);
        initFragmentData();
        // 视图初始化完毕
        lazyLoadDataIfPrepared();

    }

    /**
     * 可见时尝试延迟加载，不可见时回调onInvisible
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager may call this before the view exists; the guard below then does nothing, and the
        // load happens later in onViewCreated.
        if (isVisibleToUser) {
            // 视图可见时再触发延迟加载
            lazyLoadDataIfPrepared();
        } else {
            onInvisible();
        }
    }
    /**
     * 预初始化
     */
    private void lazyLoadDataIfPrepared() {
        // All three must hold; hasLoadData is set after the call so that later visibility changes
        // don't reload, e.g. swiping away and back leaves the data as first loaded.
        if (getUserVisibleHint() && isViewPrepare && !hasLoadData) {
            lazyLoad();
            hasLoadData = true;
        }
    }

    public void showToast(String value) {
        ToastUtils.getInstance().toastShow(value);
    }


    public String getMessage() {
        String msg = Hawk.get("msg");
        if (!isEmpty(msg)){
            return msg;
        }
        return "操作成功";
    }

    /**
     * Calls lazyLoad directly, without the once-only guard.
     */
    protected void onVisible() {
        lazyLoad();
    }

    protected abstract void lazyLoad();

    protected void onInvisible() {
    }

    /**
     * Delegates to initRefresh, which styles the swipe layout inside the recycler view.
     */
    protected void initSwipToRefresh(EasyRecyclerView rvContent, Context context) {

        initRefresh(rvContent.getSwipeToRefresh(),context);
    }


    protected void initRefresh(SwipeRefreshLayout rvContent, Context context) {
        rvContent.setColorSchemeResources(R.color.color_green_light, R.color.color_blue_bright, R.color.color_red_light);
        rvContent.setDistanceToTriggerSync(PxDp.dip2px(context, 60));// 设置手指在屏幕下拉多少距离会触发下拉刷新
        rvContent.setProgressViewOffset(false, 0, PxDp.dip2px(context, 40));

    }


    public String getStringMethod(int value) {
        return getResources().getString(value);
    }

    public boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (isEventBus) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void openActivity(Context context, Class<?> cla) {
        openActivity(context, cla, null);
    }

    public void logD(String str) {
        LogUtils.getInstance().logD(str);
    }


    /**
     * The caller passes the context for the Intent, while the start itself goes through this
     * fragment.
     */
    public void openActivity(Context context, Class<?> cla, Bundle bundle) {
        Intent intent = new Intent(context, cla);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
