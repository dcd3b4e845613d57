/*
 * Binds one past approval record into a list row: node, applicant and time are shown as given, and
 * the status code is turned into a coloured label.
 */
package com.dorromex.storemanager.viewholder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.dorromex.storemanager.R;
import com.dorromex.storemanager.models.ApproveDataBean;

public class ApproveHistoryItemViewHolder extends BaseViewHolder<ApproveDataBean> {
    TextView tvApplyNode;
    TextView tvStatus;
    TextView tvApplyMan;
    TextView tvApplyTime;
    public ApproveHistoryItemViewHolder(ViewGroup parent) {
        super(parent, R.layout.approve_history_item_layout);

        tvApplyNode = $(R.id.tvApplyNode);
        tvStatus = $(R.id.tvStatus);
        tvApplyMan = $(R.id.tvApplyMan);
        tvApplyTime = $(R.id.tvApplyTime);
    }

    @Override
    public void setData(ApproveDataBean data) {
        tvApplyNode.setText(data.getApplyNode());
        tvApplyMan.setText(data.getApplyMan());
        tvApplyTime.setText(data.getApplyTime());
        // Only codes "1" (approved, green) and "2" (rejected, red) are handled; any other code
        // leaves the label text and colour as they were before this bind, and a null status throws
        // from the string switch.
        switch (data.getStatus()){
            case "1":
                tvStatus.setText("已审批");
                // 设置颜色
                tvStatus.setTextColor(getContext().getColor(R.color.green_theme));
                break;
            case "2":
                tvStatus.setText("已拒绝");
                // 设置颜色
                tvStatus.setTextColor(getContext().getColor(R.color.red_FF6167));
                break;
        }
    }
}
