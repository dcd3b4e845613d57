// A small stand-in for RxGalleryFinal's RxGalleryFinal builder, written from its only caller
// (CommonApi.picture, which nothing calls): openGallery starts the system picker (ACTION_PICK).
// The picker's result is not routed back, so the subscriber is never called.
package cn.finalteam.rxgalleryfinal;

import android.content.Context;
import android.content.Intent;

import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

public class RxGalleryFinal {
    private final Context context;

    private RxGalleryFinal(Context context) {
        this.context = context;
    }

    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal(context);
    }

    public RxGalleryFinal image() {
        return this;
    }

    /** The system picker does not crop; the app passes false. */
    public RxGalleryFinal crop(boolean crop) {
        return this;
    }

    /** The system picker draws its own thumbnails. */
    public RxGalleryFinal imageLoader(ImageLoaderType type) {
        return this;
    }

    public RxGalleryFinal subscribe(RxBusResultDisposable<ImageMultipleResultEvent> subscriber) {
        return this;
    }

    public void openGallery() {
        context.startActivity(new Intent(Intent.ACTION_PICK).setType("image/*"));
    }
}
