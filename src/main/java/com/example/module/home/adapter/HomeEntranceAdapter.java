/*
 * Feeds a list of HomeEntrance items to an AdapterView, showing one icon and label per cell. Taps
 * are reported by position to an optional HomeEntranceListener. The list given to the constructor
 * is used directly, and positions double as item ids.
 */
package com.example.module.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.module.home.R;
import com.example.module.home.data.bean.HomeEntrance;

import java.util.List;

/**
 * 首页入口网格
 */
public class HomeEntranceAdapter extends BaseAdapter {

    public interface HomeEntranceListener {
        void onHomeEntranceItemClick(int position);
    }

    private Context mContext;
    private List<HomeEntrance> homeEntranceList;
    /**
     * May stay null, in which case taps are ignored.
     */
    private HomeEntranceListener listener;

    public HomeEntranceAdapter(Context context, List<HomeEntrance> homeEntranceList) {
        this.mContext = context;
        this.homeEntranceList = homeEntranceList;
    }

    public void setOnHomeEntranceItemClickListner(HomeEntranceListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return homeEntranceList.size();
    }

    @Override
    public Object getItem(int position) {
        return homeEntranceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Because ids are positions, an item's id changes if the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Cells are recycled: a view is inflated only when none is offered for reuse, and is then
        // filled again for the new position.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_entrance, parent, false);
        }
        HomeEntrance entrance = homeEntranceList.get(position);
        ((ImageView) convertView.findViewById(R.id.homeEntranceIv)).setImageResource(entrance.getImgRes());
        ((TextView) convertView.findViewById(R.id.homeEntranceTv)).setText(entrance.getName());
        // The listener is set again on every bind, so a recycled cell reports its current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHomeEntranceItemClick(position);
                }
            }
        });
        return convertView;
    }
}
