/*
 * Keeps the items in mObjects and adds one footer position after them whenever any footer layout
 * is set. The footer's content follows status: HIDE shows nothing, MORE the load-more view,
 * NO_MORE the end view and ERROR the retry view. Binding the footer while status is MORE asks the
 * listener for the next page, and add or addAll sets the next status from the page size, so
 * scrolling to the end drives paging.
 */
package com.example.module.common.easyrecycleview.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items, with a load-more footer: setMore gives the view
 * shown while more can be loaded (showing it calls onLoadMore), setNoMore the view shown when a
 * page brought nothing (or after stopMore), setError the view shown after pauseMore (a click on it
 * resumes loading).
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Must differ from 0, the type getItemViewType gives every item row.
     */
    private static final int TYPE_FOOTER = -0x4d41;
    private static final int HIDE = 0, MORE = 1, NO_MORE = 2, ERROR = 3;

    protected List<T> mObjects = new ArrayList<>();
    private final Context mContext;
    private OnItemClickListener mItemClickListener;
    private OnLoadMoreListener mLoadMoreListener;
    private int moreRes, noMoreRes, errorRes;
    private int status = HIDE;
    /**
     * True from the onLoadMore call until data arrives or the status is set, so binding the footer
     * again does not ask for the same page twice.
     */
    private boolean loadingMore;

    public RecyclerArrayAdapter(Context context) {
        mContext = context;
    }

    /**
     * Subclasses create item rows here; the framework's onCreateViewHolder is final and wraps each
     * row with the click handler.
     */
    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void setMore(@LayoutRes int res, OnLoadMoreListener listener) {
        moreRes = res;
        mLoadMoreListener = listener;
        notifyDataSetChanged();
    }

    public void setNoMore(@LayoutRes int res) {
        noMoreRes = res;
        notifyDataSetChanged();
    }

    public void setError(@LayoutRes int res) {
        errorRes = res;
        notifyDataSetChanged();
    }

    /** Ends loading more: the no-more view is shown. */
    public void stopMore() {
        setStatus(NO_MORE);
    }

    /** A page failed: the error view is shown until resumeMore (or a click on it). */
    public void pauseMore() {
        setStatus(ERROR);
    }

    public void resumeMore() {
        setStatus(MORE);
    }

    private void setStatus(int s) {
        status = s;
        loadingMore = false;
        notifyDataSetChanged();
    }

    /** A page of count items arrived: more may follow if it held any, else nothing more is there. */
    private void onDataAdded(int count) {
        // A trace with a listener: a page of 20 items sets MORE, the next empty page turns MORE
        // into NO_MORE, and an empty page during ERROR or NO_MORE keeps that status. Without a
        // listener, any add sets NO_MORE when a no-more layout exists.
        if (mLoadMoreListener != null && count > 0) {
            status = MORE;
        } else if (mLoadMoreListener != null ? status == HIDE || status == MORE : noMoreRes != 0) {
            status = NO_MORE;
        }
        loadingMore = false;
    }

    public void add(T object) {
        mObjects.add(object);
        onDataAdded(1);
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> collection) {
        if (collection != null) {
            mObjects.addAll(collection);
        }
        // A null collection counts as an empty page and can end loading.
        onDataAdded(collection == null ? 0 : collection.size());
        notifyDataSetChanged();
    }

    public void remove(T object) {
        // Leaves status as it is, so removing items never changes the footer.
        mObjects.remove(object);
        notifyDataSetChanged();
    }

    public void clear() {
        mObjects.clear();
        // Resets to HIDE so a new first page starts paging again.
        status = HIDE;
        loadingMore = false;
        notifyDataSetChanged();
    }

    public List<T> getAllData() {
        // Returns a copy, so changing it does not change the adapter.
        return new ArrayList<>(mObjects);
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    /** The number of items, without the footer. */
    public int getCount() {
        return mObjects.size();
    }

    public Context getContext() {
        return mContext;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    private boolean hasFooter() {
        // Any footer layout that is set adds the footer position, even while status is HIDE and
        // the footer shows nothing.
        return moreRes != 0 || noMoreRes != 0 || errorRes != 0;
    }

    @Override
    public int getItemCount() {
        return mObjects.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Without a footer, position == size never happens, since positions stop at size - 1.
        return position == mObjects.size() ? TYPE_FOOTER : 0;
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            FrameLayout footer = new FrameLayout(parent.getContext());
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseViewHolder(footer);
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time, since the row may have moved after binding;
                // NO_POSITION, given for a row being removed, is ignored.
                if (mItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder.getItemViewType() != TYPE_FOOTER) {
            holder.setData(getItem(position));
            return;
        }
        FrameLayout footer = (FrameLayout) holder.itemView;
        // The footer frame is reused, so the old state view is removed before the new one is
        // inflated.
        footer.removeAllViews();
        int res = status == MORE ? moreRes : status == NO_MORE ? noMoreRes : status == ERROR ? errorRes : 0;
        if (res != 0) {
            View view = LayoutInflater.from(footer.getContext()).inflate(res, footer, false);
            footer.addView(view);
            if (status == ERROR) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the error view sets MORE, and the binding that follows calls
                        // onLoadMore again.
                        resumeMore();
                    }
                });
            }
        }
        // Runs on every footer binding in MORE; the loadingMore flag stops repeat calls until a
        // page arrives or the status changes.
        if (status == MORE && !loadingMore && mLoadMoreListener != null) {
            loadingMore = true;
            mLoadMoreListener.onLoadMore();
        }
    }
}
