package com.dorromex.storemanager.retrofit.http;

import android.content.Context;

import com.dorromex.storemanager.base.BaseActivity;
import com.dorromex.storemanager.base.MyApplication;
import com.dorromex.storemanager.utils.NetworkUtils;
import com.dorromex.storemanager.utils.ToastUtils;

import rx.Subscriber;

/**
 * Hands each answer's data to _onNext. When HttpUtil is asked for it, the loading dialog of the
 * BaseActivity context shows while the call runs. The default onError closes the dialog and tells
 * the user why the call failed.
 */
public abstract class ProgressSubscriber<T> extends Subscriber<T> {

    private final Context mContext;
    /**
     * Set by HttpUtil.toSubscribe before the call starts.
     */
    boolean showDialog;

    public ProgressSubscriber(Context context) {
        this.mContext = context;
    }

    @Override
    public void onStart() {
        if (showDialog && mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showBaseCommonDialog();
        }
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    @Override
    public void onCompleted() {
        dismissProgressDialog();
    }

    @Override
    public void onError(Throwable e) {
        dismissProgressDialog();
        if (!NetworkUtils.getInstance().isNetworkAvailable(MyApplication.getInstances())) {
            ToastUtils.getInstance().toastShow("请检查网络");
        } else if (e instanceof ApiException) {
            ToastUtils.getInstance().toastShow(e.getMessage());
        } else {
            ToastUtils.getInstance().toastShow("请求失败，请重试");
        }
    }

    public void dismissProgressDialog() {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).dismissBaseCommonDialog();
        }
    }

    protected abstract void _onNext(T t);
}
