package com.example.module.common.easyrecycleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.example.module.common.R;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;

/**
 * A RecyclerView inside a SwipeRefreshLayout (pull to refresh once setRefreshListener is given),
 * with an empty, a progress and an error view (attrs layout_empty, layout_progress,
 * layout_error). It follows its adapter: no items shows the empty view, items show the list and
 * end the refresh.
 */
public class EasyRecyclerView extends FrameLayout {
    private final SwipeRefreshLayout mPtrLayout;
    private final RecyclerView mRecycler;
    private final FrameLayout mEmptyView, mProgressView, mErrorView;
    private RecyclerView.Adapter mAdapter;

    /**
     * Only changes that can change the count are observed; an item changed in place or moved
     * leaves the view as it is.
     */
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            update();
        }
    };

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPtrLayout = new SwipeRefreshLayout(context);
        // Pull to refresh stays off until setRefreshListener turns it on.
        mPtrLayout.setEnabled(false);
        FrameLayout content = new FrameLayout(context);
        mRecycler = new RecyclerView(context);
        content.addView(mRecycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EasyRecyclerView);
        // Each state view is an empty holder stacked above the list; a missing attribute (0)
        // leaves it without content.
        mEmptyView = stateView(content, a.getResourceId(R.styleable.EasyRecyclerView_layout_empty, 0));
        mProgressView = stateView(content, a.getResourceId(R.styleable.EasyRecyclerView_layout_progress, 0));
        mErrorView = stateView(content, a.getResourceId(R.styleable.EasyRecyclerView_layout_error, 0));
        a.recycle();
        mPtrLayout.addView(content, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mPtrLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The recycler is not the refresh layout's direct child, so the pull is allowed only when
        // the list can't scroll up any further.
        mPtrLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                return mRecycler.canScrollVertically(-1);
            }
        });
    }

    private FrameLayout stateView(FrameLayout content, int layout) {
        FrameLayout holder = new FrameLayout(getContext());
        holder.setVisibility(GONE);
        if (layout != 0) {
            LayoutInflater.from(getContext()).inflate(layout, holder);
        }
        content.addView(holder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return holder;
    }

    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mPtrLayout.setEnabled(true);
        mPtrLayout.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean refreshing) {
        mPtrLayout.setRefreshing(refreshing);
    }

    public void setOnLoadMoreListener(int moreLayout, RecyclerArrayAdapter adapter, RecyclerArrayAdapter.OnLoadMoreListener listener) {
        adapter.setMore(moreLayout, listener);
    }

    /** Shows the list at once. */
    public void setAdapter(RecyclerView.Adapter adapter) {
        attach(adapter);
        showRecycler();
    }

    /** Shows the progress view until the adapter holds items. */
    public void setAdapterWithProgress(RecyclerView.Adapter adapter) {
        attach(adapter);
        if (count() == 0) {
            showProgress();
        } else {
            showRecycler();
        }
    }

    private void attach(RecyclerView.Adapter adapter) {
        // Setting the same adapter again does not register the observer twice.
        if (mAdapter != adapter) {
            if (mAdapter != null) {
                mAdapter.unregisterAdapterDataObserver(mObserver);
            }
            adapter.registerAdapterDataObserver(mObserver);
            mAdapter = adapter;
            mRecycler.setAdapter(adapter);
        }
    }

    private int count() {
        // RecyclerArrayAdapter's footer row is left out, so a list holding only the footer counts
        // as empty.
        return mAdapter instanceof RecyclerArrayAdapter ? ((RecyclerArrayAdapter) mAdapter).getCount() : mAdapter.getItemCount();
    }

    /**
     * Every count change switches between the empty view and the list.
     */
    private void update() {
        if (count() == 0) {
            showEmpty();
        } else {
            showRecycler();
        }
    }

    private void hideAll() {
        mEmptyView.setVisibility(GONE);
        mProgressView.setVisibility(GONE);
        mErrorView.setVisibility(GONE);
        // Every state change also ends a running refresh.
        mPtrLayout.setRefreshing(false);
        // INVISIBLE keeps the list laid out under the state view.
        mRecycler.setVisibility(INVISIBLE);
    }

    private void show(FrameLayout state) {
        // A state with no layout given falls back to showing the list.
        if (state.getChildCount() == 0) {
            showRecycler();
            return;
        }
        hideAll();
        state.setVisibility(VISIBLE);
    }

    public void showEmpty() {
        show(mEmptyView);
    }

    public void showProgress() {
        show(mProgressView);
    }

    public void showError() {
        show(mErrorView);
    }

    public void showRecycler() {
        hideAll();
        mRecycler.setVisibility(VISIBLE);
    }
}
