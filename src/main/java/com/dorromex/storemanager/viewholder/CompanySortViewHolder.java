/*
 * Renders one sort option and highlights it when its row matches the selection index held on
 * MySortPopWindow's companion, which is one value read by every holder.
 */
package com.dorromex.storemanager.viewholder;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.dorromex.storemanager.R;
import com.dorromex.storemanager.utils.MySortPopWindow;

public class CompanySortViewHolder extends BaseViewHolder<String> {
    LinearLayout llSortCon;
    TextView tvSortText;

    public CompanySortViewHolder(ViewGroup parent) {
        super(parent, R.layout.dialog_sort_item_layout);
        llSortCon = $(R.id.llSortCon);
        tvSortText = $(R.id.tvSortText);
    }

    @Override
    public void setData(String data) {
        tvSortText.setText(data);
        // Both views are set in both branches so a reused row drops a highlight left over from its
        // previous position.
        if (getAdapterPosition()== MySortPopWindow.Companion.getSelectedPosition()){
            llSortCon.setSelected(true);
            tvSortText.setSelected(true);
        }else {
            llSortCon.setSelected(false);
            tvSortText.setSelected(false);
        }
    }
}
