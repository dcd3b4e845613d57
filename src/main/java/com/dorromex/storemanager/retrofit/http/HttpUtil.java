package com.dorromex.storemanager.retrofit.http;

import com.dorromex.storemanager.retrofit.model.HttpResult;
import com.dorromex.storemanager.retrofit.util.ActivityLifeCycleEvent;
import com.orhanobut.hawk.Hawk;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class HttpUtil {

    private static HttpUtil instance;

    public synchronized static HttpUtil getInstance() {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    /**
     * Runs one call on io and delivers on the main thread. A code other than 200 reaches onError as
     * ApiException(code, msg); a good answer stores its msg under the Hawk key "msg" and emits its data.
     * Nothing more is delivered once lifecycleSubject emits event. The call goes through
     * RetrofitCache.load: isSave stores the data under cacheKey, forceRefresh skips reading it.
     */
    public <T> void toSubscribe(Observable<? extends HttpResult<? extends T>> ob, ProgressSubscriber<T> subscriber,
                                String cacheKey, final ActivityLifeCycleEvent event,
                                PublishSubject<ActivityLifeCycleEvent> lifecycleSubject,
                                boolean isSave, boolean forceRefresh, boolean showDialog) {
        Observable<T> network = ob.map(new Func1<HttpResult<? extends T>, T>() {
            @Override
            public T call(HttpResult<? extends T> result) {
                if (result.getCode() != 200) {
                    throw new ApiException(result.getCode(), result.getMsg());
                }
                Hawk.put("msg", result.getMsg());
                return result.getData();
            }
        }).subscribeOn(Schedulers.io());
        subscriber.showDialog = showDialog;
        RetrofitCache.load(cacheKey, network, isSave, forceRefresh)
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(lifecycleSubject.filter(new Func1<ActivityLifeCycleEvent, Boolean>() {
                    @Override
                    public Boolean call(ActivityLifeCycleEvent e) {
                        return e == event;
                    }
                }))
                .subscribe(subscriber);
    }
}
