// A small stand-in for RxGalleryFinal's rxbus.RxBusResultDisposable, written from the app's
// callers: the receiver of a picker result.
package cn.finalteam.rxgalleryfinal.rxbus;

public abstract class RxBusResultDisposable<T> {
    protected abstract void onEvent(T t) throws Exception;
}
