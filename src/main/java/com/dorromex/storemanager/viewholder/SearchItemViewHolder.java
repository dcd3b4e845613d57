/*
 * Fills a search result row with the IC card number and plate number, each behind a fixed Chinese
 * caption.
 */
package com.dorromex.storemanager.viewholder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.dorromex.storemanager.R;
import com.dorromex.storemanager.models.KlDataBean;

public class SearchItemViewHolder extends BaseViewHolder<KlDataBean> {

    TextView tvICNo;
    TextView tvPlate;

    public SearchItemViewHolder(ViewGroup parent) {
        super(parent, R.layout.search_item_layout);
        tvICNo = $(R.id.tvICNo);
        tvPlate = $(R.id.tvPlate);
    }

    @Override
    public void setData(KlDataBean data) {

        // String concatenation turns a null field into the text "null" rather than throwing.
        tvICNo.setText("IC卡号："+data.getNum());
        tvPlate.setText("车牌号："+data.getDriver_car_num());
    }
}
