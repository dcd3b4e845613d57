/*
 * Binds one record into a history row: plate, kl value, money and date are shown as given, and the
 * record type switches the row between a sign-off layout and a returned layout with remarks.
 */
package com.dorromex.storemanager.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.dorromex.storemanager.R;
import com.dorromex.storemanager.models.KlRecordDatasBean;

public class HistoryItemViewHolder extends BaseViewHolder<KlRecordDatasBean> {

    TextView tvPlate;
    TextView tvKl;
    TextView tvTime;
    TextView tvMoney;
    TextView tvStatus;
    LinearLayout llWeightCon;
    LinearLayout llMoneyCon;
    LinearLayout llBackCon;
    TextView tvRemarks;
    TextView tvTimeTip;

    public HistoryItemViewHolder(ViewGroup parent) {
        super(parent, R.layout.history_item_layout);

        tvPlate = $(R.id.tvPlate);
        tvKl = $(R.id.tvKl);
        tvTime = $(R.id.tvTime);
        tvMoney = $(R.id.tvMoney);
        tvStatus = $(R.id.tvStatus);
        llWeightCon = $(R.id.llWeightCon);
        llMoneyCon = $(R.id.llMoneyCon);
        llBackCon = $(R.id.llBackCon);
        tvRemarks = $(R.id.tvRemarks);
        tvTimeTip = $(R.id.tvTimeTip);
    }

    @Override
    public void setData(KlRecordDatasBean data) {
        tvPlate.setText("车牌号："+data.getDriver_car_num());
        tvKl.setText(data.getKl());
        tvMoney.setText(data.getMoney());
        tvTime.setText(data.getCreate_date());

        // Type "1" is a sign-off: green label, operation-time caption, weight block shown and
        // return block hidden. Any other type is treated as a return: red label, return-date
        // caption, remarks shown. A null type throws here.
        if (data.getType().equals("1")){
            tvStatus.setText("签收");
            tvStatus.setTextColor(getContext().getResources().getColor(R.color.green_theme));
            tvTimeTip.setText("操作时间：");
            llWeightCon.setVisibility(View.VISIBLE);
            llBackCon.setVisibility(View.GONE);
        }else {
            llWeightCon.setVisibility(View.GONE);
            llBackCon.setVisibility(View.VISIBLE);
            // Remarks are written only in this branch; in the sign-off branch the remarks block is
            // hidden, so old text left in it is never visible.
            tvRemarks.setText(data.getRemarks());
            tvTimeTip.setText("退回日期：");
            tvStatus.setText("退回");
            tvStatus.setTextColor(getContext().getResources().getColor(R.color.red_FF6167));
        }
    }
}
