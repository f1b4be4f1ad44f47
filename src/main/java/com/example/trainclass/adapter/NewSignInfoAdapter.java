/*
 * RecyclerArrayAdapter over SignData. Every viewType gets the same SignHolder, which inflates
 * item_sign_info and on each bind writes the record's sign time and address after fixed Chinese
 * labels.
 */
package com.example.trainclass.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.module.common.easyrecycleview.adapter.BaseViewHolder;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.trainclass.R;
import com.example.trainclass.bean.SignData;

/**
 * 签到详情页的全部签到记录
 */
public class NewSignInfoAdapter extends RecyclerArrayAdapter<SignData> {

    public NewSignInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, since there is only one row layout.
        return new SignHolder(parent);
    }

    private class SignHolder extends BaseViewHolder<SignData> {
        TextView timeTv;
        TextView addressTv;

        SignHolder(ViewGroup parent) {
            super(parent, R.layout.item_sign_info);
            timeTv = $(R.id.signItemTimeTv);
            addressTv = $(R.id.signItemAddressTv);
        }

        @Override
        public void setData(SignData data) {
            // The labels are joined by plain string concatenation, so the values appear exactly as
            // received, without formatting.
            timeTv.setText("签到时间: " + data.getSignTime());
            addressTv.setText("签到地点: " + data.getAddress());
        }
    }
}
