/*
 * Shows one chosen image with a close button; tapping close posts a delete request for this row on
 * the default EventBus.
 */
package com.dorromex.storemanager.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.dorromex.storemanager.R;
import com.dorromex.storemanager.event.DeleteImgEvent;
import com.dorromex.storemanager.utils.GlideLoadImageUtils;

import org.greenrobot.eventbus.EventBus;

public class ChooseImageViewHolder extends BaseViewHolder<String> {
    ImageView IvImg;
    ImageView ivClose;
    public ChooseImageViewHolder(ViewGroup parent) {
        super(parent, R.layout.choose_image_item_layout);

        IvImg = $(R.id.IvImg);
        ivClose = $(R.id.ivClose);
    }

    @Override
    public void setData(String data) {
        GlideLoadImageUtils.loadCornerImgNoPlace(getContext(),data,IvImg);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not bind time, so it follows moves made after
                // binding; it can be RecyclerView.NO_POSITION (-1) if the row was removed before
                // the tap.
                EventBus.getDefault().post(new DeleteImgEvent(getAdapterPosition()));
            }
        });
    }
}
