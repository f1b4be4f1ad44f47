package com.example.module.common.xtablayoutview;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * The home screen's tab strip. Its tabs (XTabLayout.Tab) and listener
 * (XTabLayout.OnTabSelectedListener) are the design library's TabLayout.Tab and
 * TabLayout.OnTabSelectedListener.
 */
public class XTabLayout extends TabLayout {
    /**
     * This adds nothing to TabLayout. The constructors pass straight through so the view can be
     * inflated from XML with or without a style.
     */
    public XTabLayout(Context context) {
        super(context);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
