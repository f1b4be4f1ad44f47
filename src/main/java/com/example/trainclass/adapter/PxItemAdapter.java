/*
 * Binds training classes into RecyclerView rows and adds one footer row after them that shows the
 * load-more state. getItemCount reports the data size plus one, and getItemViewType marks the last
 * position as the footer, so positions below it index straight into mDatas. Callers replace the
 * rows with AddHeaderItem, append with AddFooterItem, empty the list with clearItems and set the
 * footer with changeMoreStatus; each of these is followed by a full rebind. Tapping a row opens
 * PxDetailActivity with the class id unless isShowScreen is set.
 */
package com.example.trainclass.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.trainclass.R;
import com.example.trainclass.activity.PxDetailActivity;
import com.example.trainclass.bean.PxbInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @描述 培训班
 */

public class PxItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Holds one of the three constants below. It starts as PULLUP_LOAD_MORE, so the footer is
     * visible before any status is set.
     */
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;
    public final static int PULLUP_LOAD_MORE = 0;
    public final static int LOADING_MORE = 1;
    public final static int NO_LOAD_MORE = 2;

    private boolean isShowScreen; //为true时点击条目不跳转详情

    Context mContext;

    List<PxbInfo> mDatas;
    LayoutInflater mInflater;

    public PxItemAdapter(Context ctx) {
        this.mContext = ctx;
        mInflater = LayoutInflater.from(ctx);
        // Starts empty, so the first layout holds only the footer row.
        mDatas = new ArrayList<>();
    }

    //设置点击条目是否跳转详情
    public void setIsShowScreen(boolean isShowScreen) {
        // The click listeners read this flag at tap time, so a change also applies to rows that
        // are already bound.
        this.isShowScreen = isShowScreen;
        this.notifyDataSetChanged();
    }

    public void clearItems() {
        // Only the data is cleared; the footer row stays, because getItemCount always adds it.
        mDatas.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Parses server timestamps in the yyyy-MM-dd HH:mm:ss pattern and throws ParseException on any
     * other shape; a new formatter is built on each call.
     */
    Date getDateWithDateString(String dateString) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = simpleDateFormat.parse(dateString);
        return date;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Item
        if (viewType == TYPE_ITEM) {
            View Item = mInflater.inflate(R.layout.layout_px_item, parent, false);
            return new ItemViewHolder(Item);
            //Footer
        } else if (viewType == TYPE_FOOTER) {
            View footView = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            return new FooterViewHolder(footView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        if (holder instanceof ItemViewHolder) {

            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // The footer is always the last position, so every item position falls inside mDatas.
            final PxbInfo pxbInfo = mDatas.get(position);
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isShowScreen) {
                        Intent intent = new Intent(mContext, PxDetailActivity.class);
                        intent.putExtra("PXB_ID", pxbInfo.getId());
                        mContext.startActivity(intent);
                    }
                }
            });
            itemViewHolder.pxAddressTv.setText("培训地点: " + pxbInfo.getAddress());
            itemViewHolder.pxNameTv.setText(pxbInfo.getName() + " (" + pxbInfo.getUserCount() + "人报名)");
            // Display pattern: the parsed timestamps are shown as year.month.day, without the
            // time.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
            // If one of the four dates fails to parse, both time lines are left without a date, so a
            // recycled view does not keep the previous row's dates.
            try {
                Date dateStartTime = getDateWithDateString(pxbInfo.getStartDate());
                Date dateEndTime = getDateWithDateString(pxbInfo.getEndDate());
                Date dateSignStartTime = getDateWithDateString(pxbInfo.getSignStartDate());
                Date dateSignEndTime = getDateWithDateString(pxbInfo.getSignEndDate());
                itemViewHolder.pxTimeTv.setText("培训时间: " + simpleDateFormat.format(dateStartTime) + " - " + simpleDateFormat.format(dateEndTime));
                itemViewHolder.signTimeTv.setText("报名时间: 截止到" + simpleDateFormat.format(dateSignEndTime));
            } catch (ParseException e) {
                e.printStackTrace();
                itemViewHolder.pxTimeTv.setText("培训时间: ");
                itemViewHolder.signTimeTv.setText("报名时间: ");
            }

            itemViewHolder.pxStatuTv.setVisibility(View.GONE);
            itemViewHolder.pxStatuTv.setText("培训状态：进行中");

            // Status Join shows 已报名 and UnJoin shows 未报名; any other value falls through to 审核中. A
            // null status throws NullPointerException here.
            if (pxbInfo.getStatus().equals("Join")) { //已报名
                itemViewHolder.pxStatusTv.setText("已报名");
                itemViewHolder.pxStatusTv.setBackgroundResource(R.drawable.btn_blue);
            } else if(pxbInfo.getStatus().equals("UnJoin")){ //未报名
                itemViewHolder.pxStatusTv.setBackgroundResource(R.drawable.btn_nomal);
                itemViewHolder.pxStatusTv.setText("未报名");
            } else {  //审核中
                itemViewHolder.pxStatusTv.setBackgroundResource(R.drawable.btn_blue);
                itemViewHolder.pxStatusTv.setText("审核中");
            }

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            // PULLUP_LOAD_MORE and LOADING_MORE show the footer, each with its own text.
            // NO_LOAD_MORE hides the footer. Any other value leaves the footer as it was last
            // bound.
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    footerHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerHolder.mTvLoadText.setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footerHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerHolder.mTvLoadText.setText("正加载更多...");
                    break;
                case NO_LOAD_MORE:
                    //隐藏加载更多
                    footerHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 classes the count is 4: position 3 is the footer and positions 0 to 2 are items.
        // With no classes, position 0 is the footer.
        int count = getItemCount();
        if (count == position + 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * 用新数据替换全部条目
     */
    public void AddHeaderItem(List<PxbInfo> items) {
        // Replaces all rows; inserting at index 0 into the cleared list keeps the items in their
        // given order. A null list makes addAll throw NullPointerException.
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    //添加底部条目

    public void AddFooterItem(List<PxbInfo> items) {
        // Appends after the current rows, and getItemCount still places the footer after them.
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    /**
     * Takes one of PULLUP_LOAD_MORE, LOADING_MORE or NO_LOAD_MORE; the full rebind redraws the
     * footer with the new status.
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas.size() + 1;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        View itemView;

        TextView pxNameTv;
        TextView signTimeTv;
        TextView pxAddressTv;
        TextView pxTimeTv;
        Button pxStatusTv;
        TextView pxStatuTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            pxNameTv = itemView.findViewById(R.id.pxNameTv);
            signTimeTv = itemView.findViewById(R.id.signTimeTv);
            pxAddressTv = itemView.findViewById(R.id.pxAddressTv);
            pxTimeTv = itemView.findViewById(R.id.pxTimeTv);
            pxStatusTv = itemView.findViewById(R.id.pxStatusTv);
            pxStatuTv = itemView.findViewById(R.id.pxStatuTv);

            // The button is neither focusable nor clickable, so taps on it fall through to the
            // row's click listener instead of being consumed by the button.
            pxStatusTv.setFocusable(false);
            pxStatusTv.setClickable(false);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView mTvLoadText;
        ProgressBar mPbLoad;
        LinearLayout mLoadLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mTvLoadText = (TextView) itemView.findViewById(R.id.tvLoadText);
            mPbLoad = (ProgressBar) itemView.findViewById(R.id.pbLoad);
            mLoadLayout = itemView.findViewById(R.id.loadLayout);
        }
    }


}
