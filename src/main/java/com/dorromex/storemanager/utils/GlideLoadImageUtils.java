/*
 * Glide helper for image views that need rounded corners.
 */
package com.dorromex.storemanager.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class GlideLoadImageUtils {

    /**
     * Loads url with rounded corners (5dp) and no placeholder.
     */
    public static void loadCornerImgNoPlace(Context context, String url, ImageView imageView) {
        // The 5dp radius is converted to pixels for the screen density, so at density 3 the
        // corners are 15px.
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(PxDp.dip2px(context, 5))))
                .into(imageView);
    }
}
