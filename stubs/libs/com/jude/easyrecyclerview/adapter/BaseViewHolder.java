// A small stand-in for com.jude:easyrecyclerview's adapter.BaseViewHolder, written from the app's
// callers: a RecyclerView.ViewHolder over an inflated row layout.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {
    public BaseViewHolder(ViewGroup parent, int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    protected <T extends View> T $(int id) {
        return itemView.findViewById(id);
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    /** Called by RecyclerArrayAdapter when the row is bound to an item. */
    public abstract void setData(M data);
}
