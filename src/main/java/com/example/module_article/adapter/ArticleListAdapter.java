/*
 * Shows ArticleInfo items in a RecyclerArrayAdapter that builds every row with one holder type.
 * The CategoryCode given at construction decides, for all rows alike, whether a colored category
 * tag appears and which label and colors it uses. Each row shows the title, the date part of the
 * creation time and an optional image. Tapping a row opens WebActivity with the article content
 * passed as its URL extra.
 */
package com.example.module_article.adapter;

import static com.example.module_article.Constants.CADRE_EDUCATION_NEWS;
import static com.example.module_article.Constants.NEWS_HOT;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.module.common.activity.WebActivity;
import com.example.module.common.easyrecycleview.adapter.BaseViewHolder;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module_article.R;
import com.example.module_article.bean.ArticleInfo;

import java.util.List;

public class ArticleListAdapter extends RecyclerArrayAdapter<ArticleInfo> {
    Context mContext;
    /**
     * Fixed for the adapter's lifetime; no setter exists, so another category needs a new adapter.
     */
    private String CategoryCode = "";
    public ArticleListAdapter(Context context,String CategoryCode) {
        super(context);
        mContext = context;
        this.CategoryCode = CategoryCode;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same holder and layout.
        return new CourseListHolderTable(parent);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    private class CourseListHolderTable extends BaseViewHolder<ArticleInfo> {

        private TextView articleNameTv;
        private TextView articleCategoryCodeTv;
        private TextView articleTimeTv;
        private ImageView articleImgIv;

        public CourseListHolderTable(ViewGroup parent) {
            super(parent, R.layout.item_article_list);
            articleNameTv = $(R.id.articleNameTv);
            articleCategoryCodeTv = $(R.id.articleCategoryCodeTv);
            articleTimeTv = $(R.id.articleTimeTv);
            articleImgIv = $(R.id.articleImgIv);
        }

        @Override
        public void setData(final ArticleInfo data) {
            super.setData(data);
            mContext.getAssets();

            articleNameTv.setText(data.getArticleTitle());
            // NEWS_HOT gives a blue tag, CADRE_EDUCATION_NEWS gives a red tag, and any other code
            // hides the tag. Because holders are recycled, every branch sets visibility
            // explicitly.
            if(CategoryCode.equals(NEWS_HOT)){
                articleCategoryCodeTv.setVisibility(View.VISIBLE);
                articleCategoryCodeTv.setText("时政要闻");
                articleCategoryCodeTv.setBackgroundResource(R.drawable.article_code_blue_bg);
                articleCategoryCodeTv.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            }else if(CategoryCode.equals(CADRE_EDUCATION_NEWS)){
                articleCategoryCodeTv.setVisibility(View.VISIBLE);
                articleCategoryCodeTv.setText("干教资讯");
                articleCategoryCodeTv.setBackgroundResource(R.drawable.article_code_red_bg);
                articleCategoryCodeTv.setTextColor(mContext.getResources().getColor(R.color.hn_home_red));
            }else {
                articleCategoryCodeTv.setVisibility(View.GONE);
            }
            // Keeps the text before the first space, so "abc def" shows as "abc"; a value without
            // a space is shown whole.
            articleTimeTv.setText(data.getArticleCreateDate().split(" ")[0]);
            // A null or empty image address hides the view. Otherwise Glide loads the image, with
            // the default picture as both placeholder and error image.
            if(TextUtils.isEmpty(data.getArticleImg())){
                articleImgIv.setVisibility(View.GONE);
            }else {
                articleImgIv.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(data.getArticleImg())
                        .error(R.mipmap.info_default_pic)
                        .placeholder(R.mipmap.info_default_pic)
                        .into(articleImgIv);
            }
            // The listener is replaced on each bind, so a recycled row opens the article it
            // currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentInfo = new Intent(mContext, WebActivity.class);
                    intentInfo.putExtra("URL", data.getArticleContent());
                    intentInfo.putExtra("ClickCount", "" + data.getClickCount());
                    intentInfo.putExtra("Title", "新闻资讯");
                    // Android requires this flag when startActivity is called from a context that
                    // is not an Activity.
                    intentInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intentInfo);
                }
            });
        }



    }
}
