/*
 * Binds one approval request into a list row and wires its submit button to open the approval
 * screen for that request. The status code picks the label text and colour, the applicant and time
 * get fixed Chinese captions, and a tap passes the request id to ApprovalActivity under the extra
 * key "id".
 */
package com.dorromex.storemanager.viewholder;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.dorromex.storemanager.R;
import com.dorromex.storemanager.models.UnauditedDataBean;
import com.dorromex.storemanager.view.home.ApprovalActivity;

public class ApproveItemViewHolder extends BaseViewHolder<UnauditedDataBean> {

    TextView tvApplyNode;
    TextView tvStatus;
    TextView tvApplyMan;
    TextView tvApplyTime;
    TextView tvSubmitApprove;
    public ApproveItemViewHolder(ViewGroup parent) {
        super(parent, R.layout.approve_item_layout);

        tvApplyNode = $(R.id.tvApplyNode);
        tvStatus = $(R.id.tvStatus);
        tvApplyMan = $(R.id.tvApplyMan);
        tvApplyTime = $(R.id.tvApplyTime);
        tvSubmitApprove = $(R.id.tvSubmitApprove);
    }

    @Override
    public void setData(UnauditedDataBean data) {
        tvApplyNode.setText(data.getApplyNode());
        // Codes map as "1" pending in orange, "2" approved in green, "3" rejected in red; any
        // other code keeps the previous label, so a reused row can still show the status of the
        // item it last bound.
        switch (data.getStatus()){
            case "1":
                tvStatus.setText("待审批");
                // 设置颜色
                tvStatus.setTextColor(getContext().getColor(R.color.orange_E17400));
                break;
            case "2":
                tvStatus.setText("已审批");
                // 设置颜色
                tvStatus.setTextColor(getContext().getColor(R.color.green_theme));
                break;
            case "3":
                tvStatus.setText("已拒绝");
                // 设置颜色
                tvStatus.setTextColor(getContext().getColor(R.color.red_FF6167));
        }
        tvApplyMan.setText("申请人："+data.getApplyMan());
        tvApplyTime.setText("申请时间："+data.getApplyTime());

        // The listener is replaced on each bind and captures this data, so a tap opens the item
        // currently shown.
        tvSubmitApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ApprovalActivity.class);
                intent.putExtra("id",data.getId());
                getContext().startActivity(intent);
            }
        });
    }
}
