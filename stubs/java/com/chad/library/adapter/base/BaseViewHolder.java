package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** Stand-in for BaseRecyclerViewAdapterHelper's view holder (not served by any registry here). */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /** Set by the adapter that made this holder; child clicks report to it. */
    BaseQuickAdapter adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    public <T extends View> T getView(int viewId) {
        return itemView.findViewById(viewId);
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    /** Clicks on this view go to the adapter's OnItemChildClickListener. */
    public BaseViewHolder addOnClickListener(int viewId) {
        getView(viewId).setOnClickListener(v -> {
            if (adapter.childClickListener != null) {
                adapter.childClickListener.onItemChildClick(adapter, v, getAdapterPosition());
            }
        });
        return this;
    }

    public View getConvertView() {
        return itemView;
    }
}
