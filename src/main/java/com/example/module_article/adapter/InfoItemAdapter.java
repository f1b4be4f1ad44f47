/*
 * Keeps its own ArticleInfo list for a RecyclerView and uses one row layout showing title, image
 * and a reformatted date. Callers replace the list with AddHeaderItem, append with AddFooterItem
 * or empty it with clearItems. Each of these triggers a full refresh through notifyDataSetChanged.
 * Tapping a row opens WebActivity with the article content passed as its URL extra.
 */
package com.example.module_article.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.module.common.activity.WebActivity;
import com.example.module_article.R;
import com.example.module_article.bean.ArticleInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InfoItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    LayoutInflater mInflater;
    /**
     * Owned by the adapter and read by getItemCount and onBindViewHolder, so changes should go
     * through the methods below that notify the view.
     */
    List<ArticleInfo> mDatas;
    public InfoItemAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
    }

    /**
     * Parses text in the "yyyy-MM-dd HH:mm:ss" form with a new formatter on each call, and throws
     * ParseException for any other form.
     */
    Date getDateWithDateString(String dateString) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = dateFormat.parse(dateString);
        return date;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.layout_info_item,parent,false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates ItemViewHolder, so this check passes for every row.
        if(holder instanceof ItemViewHolder){
            ItemViewHolder itemViewHolder = (ItemViewHolder)holder;

            final ArticleInfo articleInfo = mDatas.get(position);

            itemViewHolder.infoNameTv.setText(articleInfo.getArticleTitle());

            // Unlike ArticleListAdapter, the image view is never hidden; Glide is asked to load
            // even an empty address.
            Glide.with(mContext)
                    .load(articleInfo.getArticleImg())
                    .error(R.mipmap.info_default_pic)
                    .placeholder(R.mipmap.info_default_pic)
                    .into(itemViewHolder.infoImgIv);

            // Rewrites the parsed date using dots between the year, month and day and drops the
            // time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            try {
                Date date = getDateWithDateString(articleInfo.getArticleCreateDate());
                itemViewHolder.infoTimeTv.setText(sdf.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
                // Text that does not match the expected pattern is shown unchanged.
                itemViewHolder.infoTimeTv.setText(articleInfo.getArticleCreateDate());
            }
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentInfo = new Intent(mContext, WebActivity.class);
                    intentInfo.putExtra("URL", articleInfo.getArticleContent());
                    intentInfo.putExtra("ClickCount", "" + articleInfo.getClickCount());
                    intentInfo.putExtra("Title", "新闻资讯");
                    intentInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intentInfo);
                }
            });
        }

    }

    /**
     * Clears the list first, so despite its name this replaces the contents rather than prepending
     * to them.
     */
    public void AddHeaderItem(List<ArticleInfo> items) {
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    public void clearItems(){
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * Inserting at index size() appends the items after the existing rows.
     */
    public void AddFooterItem(List<ArticleInfo> items) {
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{
        /**
         * Shadows the inherited itemView field; the constructor assigns it the same view.
         */
        View itemView;
        ImageView infoImgIv;
        TextView infoNameTv;
        TextView infoTimeTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            infoImgIv = itemView.findViewById(R.id.infoImgIv);
            infoNameTv = itemView.findViewById(R.id.infoNameTv);
            infoTimeTv = itemView.findViewById(R.id.infoTimeTv);
        }
    }
}
