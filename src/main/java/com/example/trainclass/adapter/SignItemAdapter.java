/*
 * Shows a training class's sign-in records in a list, one row per record with its time and place.
 * Rows come from an item layout and are reused; each call fills both text views again, so a reused
 * row keeps nothing from the record it showed before. When showDate is false, only the clock part
 * of each time string is shown.
 */
package com.example.trainclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.trainclass.R;
import com.example.trainclass.bean.SignData;

import java.util.List;

/**
 * 培训详情页的签到记录列表；showDate 为 false 时（当天记录）只显示时间
 */
public class SignItemAdapter extends BaseAdapter {
    /**
     * Used to inflate the row layout.
     */
    private Context mContext;
    /**
     * Read directly by getCount and getItem; null counts as an empty list.
     */
    private List<SignData> signDatas;
    private boolean showDate;

    public SignItemAdapter(Context context, List<SignData> signDatas, boolean showDate) {
        this.mContext = context;
        this.signDatas = signDatas;
        this.showDate = showDate;
    }

    /**
     * Swaps in the new list reference instead of copying it, then asks the list view to redraw.
     */
    public void changeDataAdapter(List<SignData> signDatas) {
        this.signDatas = signDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives 0, so getView and getItem are never called for it.
        return signDatas == null ? 0 : signDatas.size();
    }

    @Override
    public SignData getItem(int i) {
        return signDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_sign_info, viewGroup, false);
        }
        // For a time in the form "yyyy-MM-dd HH:mm:ss", substring(11) skips the 10 date characters
        // and the space and leaves "HH:mm:ss".
        String time = getItem(i).getSignTime();
        ((TextView) view.findViewById(R.id.signItemTimeTv)).setText("签到时间: " + (showDate ? time : time.substring(11)));
        ((TextView) view.findViewById(R.id.signItemAddressTv)).setText("签到地点: " + getItem(i).getAddress());
        return view;
    }
}
