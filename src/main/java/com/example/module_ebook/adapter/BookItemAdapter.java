/*
 * Shows a list of books followed by one footer row in a RecyclerView, and opens the reader when a
 * book row is tapped. The footer always sits at position mDatas.size(), one past the last book.
 * getItemCount, getItemViewType, the grid span lookup and onBindViewHolder all depend on that
 * layout. Callers fill the list with AddHeaderItem to replace it or AddFooterItem to append to it.
 * They drive the footer text and visibility with changeMoreStatus. Each of these calls redraws the
 * whole list.
 */
package com.example.module_ebook.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.module_ebook.R;
import com.example.module_ebook.bean.BookInfo;
import com.example.module_ebook.bean.Recommend;
import com.example.module_ebook.ui.ReadActivity;

import java.util.ArrayList;
import java.util.List;

public class BookItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 普通布局
    private static final int TYPE_ITEM = 0;
    // 脚布局
    private static final int TYPE_FOOTER = 1;

    /**
     * Footer states passed to changeMoreStatus. They are read only by the switch in
     * onBindViewHolder.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    // 没有加载更多 隐藏
    public static final int NO_LOAD_MORE = 2;
    // 上拉加载更多状态
    private int mLoadMoreStatus = NO_LOAD_MORE;
    /**
     * Used for inflating layouts, Glide loads and starting activities, so it must be able to start
     * activities.
     */
    Context mContext;
    /**
     * Book rows in display order. Book position i maps straight to mDatas.get(i) because nothing
     * comes before the books.
     */
    List<BookInfo> mDatas;
    LayoutInflater mInflater;

    /**
     * Starts with an empty list and the footer hidden, so until data arrives the adapter shows one
     * footer row that has collapsed.
     */
    public BookItemAdapter(Context mAc) {
        this.mContext = mAc;
        mInflater = LayoutInflater.from(mContext);
        mDatas = new ArrayList<>();
    }

    /**
     * viewType comes from getItemViewType, so only the last position gets the footer layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_ITEM) {
            View mView = mInflater.inflate(R.layout.layout_book_item, parent, false);
            return new ItemViewHolder(mView);
        } else if (viewType == TYPE_FOOTER) {
            View mView = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            return new FooterViewHolder(mView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Only book positions reach this branch, so position is always below mDatas.size().
            final BookInfo bookInfo = mDatas.get(position);
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // From Android 6.0, without the system-settings write permission the user is
                    // sent to the settings screen for this package, and the reader is not opened
                    // on that tap. Below 6.0 the reader opens directly.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !Settings.System.canWrite(mContext)) {//6.0版本号以上
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                        mContext.startActivity(intent);
                    } else {
                        // Copies only the id, author and title into a RecommendBooks for the
                        // reader. The numeric book id becomes a string by concatenation, for
                        // example 42 becomes "42". The object's own isFromSD field is passed
                        // through as it is.
                        Recommend.RecommendBooks recommendBooks = new Recommend.RecommendBooks();
                        recommendBooks._id = "" + bookInfo.getBookNameId();
                        recommendBooks.author = bookInfo.getAutoName();
                        recommendBooks.title = bookInfo.BookName;
                        ReadActivity.startActivity(mContext, recommendBooks,
                                recommendBooks.isFromSD);
                    }
                }
            });
            // The author is shown after a fixed label prefix.
            itemViewHolder.bookAuthorTv.setText("作者: " + bookInfo.getAutoName());
            itemViewHolder.bookname.setText(bookInfo.getBookName());
            // The bundled book image shows while the cover loads and also if the load fails.
            Glide.with(mContext).load(
                    bookInfo.getBookImg())
                    .placeholder(R.mipmap.bookimg)
                    .error(R.mipmap.bookimg)
                    .into(itemViewHolder.bookImgIv);
            // The fallback name view is turned on when there is no image URL, and off otherwise,
            // since a recycled holder may have shown a book without an image.
            itemViewHolder.bookNameTv.setVisibility(TextUtils.isEmpty(bookInfo.getBookImg()) ? View.VISIBLE : View.GONE);
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // The footer is redrawn from the current mLoadMoreStatus every time it binds. A status
            // outside the three constants leaves the footer views as they were last set.
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("正加载更多...");
                    break;
                case NO_LOAD_MORE:
                    // 隐藏加载更多
                    footerViewHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * In a grid, the footer fills a whole row and each book takes one cell. For example, with 10
     * books and a span count of 3, positions 0 to 9 take one span each and position 10 takes all
     * 3. Any other layout manager is left unchanged.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    // 最后一个item占满一整行
                    return position == mDatas.size()
                            ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * The last adapter position is always the footer. With 10 books the count is 11, so position
     * 10 is the footer and positions 0 to 9 are books. With no books, position 0 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为FooterView
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Replaces the whole list with items rather than adding to it. An empty list leaves only the
     * footer row. A null list makes addAll throw after the old rows have already been cleared.
     */
    public void AddHeaderItem(List<BookInfo> items) {
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    /**
     * Appends items after the existing books, with no check for duplicates. The footer moves down
     * to the new end.
     */
    public void AddFooterItem(List<BookInfo> items) {
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    // 更新加载更多状态
    public void changeMoreStatus(int status) {
        // Any int is stored. Only the three constants change what the footer shows.
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer row, so the count is at least 1 even when there are no
        // books.
        return mDatas.size() + 1;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView bookAuthorTv;
        TextView bookname;
        ImageView bookImgIv;
        TextView bookNameTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            bookAuthorTv = (TextView) itemView.findViewById(R.id.bookAuthorTv);
            bookname = (TextView) itemView.findViewById(R.id.bookname);
            bookImgIv = (ImageView) itemView.findViewById(R.id.bookImgIv);
            bookNameTv = (TextView) itemView.findViewById(R.id.bookNameTv);
            // Starts hidden. onBindViewHolder sets it again on each bind based on whether the
            // image URL is empty.
            bookNameTv.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the footer views. The binding code changes only the text and the layout's visibility.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView mTvLoadText;
        ProgressBar mPbLoad;
        LinearLayout mLoadLayout;

        public FooterViewHolder(View view) {
            super(view);
            mTvLoadText = (TextView) view.findViewById(R.id.tvLoadText);
            mPbLoad = (ProgressBar) view.findViewById(R.id.pbLoad);
            mLoadLayout = (LinearLayout) view.findViewById(R.id.loadLayout);
        }
    }
}
