/*
 * Stand-in for the XBanner library (com.stx.xhb.xbanner.XBanner, xiaohaibin/XBanner), which is not
 * served here. Only what the app calls: pages inflated from the given layout and filled through
 * the XBannerAdapter, item clicks, auto play that turns the pages and pauses while touched, and
 * the clip-children mode that lets the neighbouring pages show at the sides.
 */
package com.stx.xhb.xbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, this stub draws no page indicator or tip text and has no endless page count,
 * so the pager holds exactly one page per model.
 */
public class XBanner extends RelativeLayout {

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    private static final int AUTO_PLAY_TIME = 5000;

    private final ViewPager mViewPager;
    private final List<Object> mModels = new ArrayList<>();
    private int mLayoutResId;
    private XBannerAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private boolean mIsAutoPlay = true;

    private final Runnable mAutoSwitchTask = new Runnable() {
        @Override
        public void run() {
            if (mModels.size() > 1) {
                // From the last page this steps back to page 0, so the pager scrolls back across
                // every page, while the library keeps turning forward.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mModels.size());
            }
            startAutoPlay();
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void loadImage(XBannerAdapter adapter) {
        mAdapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        mIsAutoPlay = autoPlayAble;
        stopAutoPlay();
    }

    /** Pages narrower than the banner, so the previous and next pages show at the sides. */
    public void setIsClipChildrenMode(boolean clipChildrenMode) {
        setClipChildren(!clipChildrenMode);
        int margin = clipChildrenMode ? (int) (30 * getResources().getDisplayMetrics().density) : 0;
        LayoutParams lp = (LayoutParams) mViewPager.getLayoutParams();
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        mViewPager.setLayoutParams(lp);
        mViewPager.setClipChildren(!clipChildrenMode);
        mViewPager.setPageMargin(margin / 3);
        mViewPager.setOffscreenPageLimit(clipChildrenMode ? 2 : 1);
    }

    /** Shows one page per model, each inflated from layoutResId and filled by the XBannerAdapter. */
    public void setBannerData(int layoutResId, List<?> models) {
        stopAutoPlay();
        mLayoutResId = layoutResId;
        mModels.clear();
        mModels.addAll(models);
        mViewPager.setAdapter(new BannerPagerAdapter());
        startAutoPlay();
    }

    public void startAutoPlay() {
        stopAutoPlay();
        if (mIsAutoPlay && mModels.size() > 1) {
            postDelayed(mAutoSwitchTask, AUTO_PLAY_TIME);
        }
    }

    public void stopAutoPlay() {
        removeCallbacks(mAutoSwitchTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mModels.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final View view = LayoutInflater.from(getContext()).inflate(mLayoutResId, container, false);
            final Object model = mModels.get(position);
            if (mAdapter != null) {
                mAdapter.loadBanner(XBanner.this, model, view, position);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(XBanner.this, model, view, position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
