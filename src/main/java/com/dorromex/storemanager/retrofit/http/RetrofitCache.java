/*
 * Wraps a network Observable with a Hawk-backed cache. load can store each network result under
 * cacheKey, then returns either the network stream alone or a cache read followed by the network,
 * keeping only the first non-null item. The cache read runs on the io scheduler and delivers on
 * the Android main thread.
 */
package com.dorromex.storemanager.retrofit.http;

import com.orhanobut.hawk.Hawk;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 封装缓存
 */
public class RetrofitCache {


    /**
     *
     * @param cacheKey 缓存
     *
     * @param networkSource 网络请求Observable
     *
     * @param save 是否保存到内存
     *
     * @param readCache 是否读取缓存 true：只读网络 false：读缓存 读不到再读网络
     *
     * **/
    public static <T> Observable<T> load(final String cacheKey, Observable<T> networkSource, boolean save, boolean readCache) {
        Observable<T> cache = Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                Object value = Hawk.get(cacheKey);//从内存获取数据
                if (value != null) {
                    subscriber.onNext((T) value);//数据不为null 发送
                } else {
                    // Completing without an item lets concat move on to the network source.
                    subscriber.onCompleted();//数据为null 不处理
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());//内存获取与订阅者 线程分离

        // The map runs only when the network source is actually subscribed. When a cached value is
        // found, takeFirst stops before concat reaches the network, so the stored value is not
        // refreshed on that call.
        if (save) //存入内存
            networkSource = networkSource.map(new Func1<T, T>() {
                @Override
                public T call(T t) {
                    Hawk.put(cacheKey, t);
                    return t;
                }
            });

        // Passing true skips the cache read entirely.
        if (readCache)//只读网络
            return networkSource;
        else //读取缓存  只返回内存中的数据  如果为空  这返回网络数据
            return Observable.concat(cache, networkSource).takeFirst(new Func1<T, Boolean>() {
                @Override
                public Boolean call(T t) {
                    return t != null;//若内存中的数据为null 则不处理直接获取网络数据
                }
            });
    }

}
