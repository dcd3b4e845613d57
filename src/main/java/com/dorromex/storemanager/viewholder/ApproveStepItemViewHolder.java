/*
 * Draws one step of an approval timeline: approver, time and an agree or reject label, plus
 * connector lines whose visibility depends on where the row sits in a list whose length is passed
 * in at construction.
 */
package com.dorromex.storemanager.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.dorromex.storemanager.R;
import com.dorromex.storemanager.models.MoblieApproveListBean;

public class ApproveStepItemViewHolder extends BaseViewHolder<MoblieApproveListBean> {

    /**
     * Item count captured once when the holder is created; it decides which row counts as the
     * last.
     */
    int mSize;

    View viewLineCen;
    View viewLineTop;
    View viewLineBottom;
    TextView tvApproveMan;
    TextView tvApproveTime;
    TextView tvApproveStatus;


    public ApproveStepItemViewHolder(ViewGroup parent,int size) {
        super(parent, R.layout.approve_step_item_layout);

        this.mSize = size;
        viewLineCen = $(R.id.viewLineCen);
        viewLineTop = $(R.id.viewLineTop);
        viewLineBottom = $(R.id.viewLineBottom);
        tvApproveMan = $(R.id.tvApproveMan);
        tvApproveTime = $(R.id.tvApproveTime);
        tvApproveStatus = $(R.id.tvApproveStatus);
    }

    @Override
    public void setData(MoblieApproveListBean data) {

        tvApproveMan.setText(data.getApproveMan());
        tvApproveTime.setText(data.getApproveTime());

        // Only "1" means agree in green; every other value, including empty, shows reject in red.
        // A null status throws here.
        if (data.getApproveStatus().equals("1")){
            tvApproveStatus.setText("同意");
            // 设置颜色
            tvApproveStatus.setTextColor(getContext().getColor(R.color.green_theme));
        }else {
            tvApproveStatus.setText("拒绝");
            // 设置颜色
            tvApproveStatus.setTextColor(getContext().getColor(R.color.red_FF6167));
        }

        // With mSize 3, row 0 shows only the top line, row 2 only the bottom, row 1 neither; with
        // mSize 1 the single row shows both.
        if (getAdapterPosition()==0){
            viewLineTop.setVisibility(View.VISIBLE);
        }else {
            viewLineTop.setVisibility(View.GONE);
        }

        if (getAdapterPosition()==mSize-1){
            viewLineBottom.setVisibility(View.VISIBLE);
        }else {
            viewLineBottom.setVisibility(View.GONE);
        }
    }
}
