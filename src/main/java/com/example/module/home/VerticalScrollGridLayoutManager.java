/*
 * A grid layout manager that refuses vertical scrolling, so the RecyclerView leaves vertical
 * scroll gestures to its scrolling parent.
 */
package com.example.module.home;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 首页课程网格: 不自己纵向滚动, 随整个首页一起滚动
 */
public class VerticalScrollGridLayoutManager extends GridLayoutManager {

    public VerticalScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
