/*
 * Shows either an image with a close button or an add-image placeholder, chosen by the bound
 * string; taps post add or delete requests carrying this row's position to the default EventBus
 * for a receiver to act on.
 */
package com.dorromex.storemanager.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.dorromex.storemanager.R;
import com.dorromex.storemanager.event.HomeAddImgEvent;
import com.dorromex.storemanager.event.HomeDeleteImgEvent;
import com.dorromex.storemanager.utils.GlideLoadImageUtils;

import org.greenrobot.eventbus.EventBus;

public class HomeChooseImageViewHolder extends BaseViewHolder<String> {
    RelativeLayout rlPlace;
    ImageView IvImg;
    ImageView ivClose;
    public HomeChooseImageViewHolder(ViewGroup parent) {
        super(parent, R.layout.home_choose_image_item_layout);

        rlPlace = $(R.id.rlPlace);
        IvImg = $(R.id.IvImg);
        ivClose = $(R.id.ivClose);
    }

    @Override
    public void setData(String image) {
        // The literal "place" marks the add slot rather than an image path; a null string throws
        // here.
        if (image.equals("place")){
            rlPlace.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.GONE);
            IvImg.setVisibility(View.GONE);
            rlPlace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new HomeAddImgEvent(getAdapterPosition()));
                }
            });
        }else {
            // Each branch sets all three visibilities so a reused row that switches kind shows
            // only its own views; a listener set by the other branch stays on a view that is now
            // gone and so gets no taps.
            rlPlace.setVisibility(View.GONE);
            ivClose.setVisibility(View.VISIBLE);
            IvImg.setVisibility(View.VISIBLE);

            GlideLoadImageUtils.loadCornerImgNoPlace(getContext(),image,IvImg);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new HomeDeleteImgEvent(getAdapterPosition()));
                }
            });
        }
    }
}
