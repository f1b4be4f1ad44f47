/*
 * Base holder that subclasses extend for each row type, overriding setData and finding their views
 * by id.
 */
package com.example.module.common.easyrecycleview.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A row of a RecyclerArrayAdapter: inflated from a layout, filled by setData with the row's item. */
public class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent, @LayoutRes int res) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent only supplies
        // the layout params.
        super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
    }

    /**
     * Empty by default, so a subclass that does not override it shows the layout exactly as
     * inflated.
     */
    public void setData(M data) {
    }

    /**
     * T is inferred from the assignment, so asking for the wrong view type fails there with a
     * ClassCastException.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T $(@IdRes int id) {
        return (T) itemView.findViewById(id);
    }

    protected Context getContext() {
        return itemView.getContext();
    }
}
