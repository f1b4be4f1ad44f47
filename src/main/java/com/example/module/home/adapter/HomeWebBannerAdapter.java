/*
 * Backs a pager with one inflated page for each LinkBean, and each page shows the link's name in
 * its text view. The pager calls getCount for the total, instantiateItem to build and attach a
 * page, and destroyItem to detach one. The page view itself is the key, which is why
 * isViewFromObject compares by identity.
 */
package com.example.module.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.module.home.R;
import com.example.module.home.data.bean.LinkBean;

import java.util.List;

/**
 * 首页滚动图的页面: 每个链接一页(item_banner_adapter), 显示链接名称
 */
public class HomeWebBannerAdapter extends PagerAdapter {
    private Context mContext;
    private List<LinkBean> linkBeanList;

    public HomeWebBannerAdapter(Context context, List<LinkBean> linkBeanList) {
        this.mContext = context;
        this.linkBeanList = linkBeanList;
    }

    @Override
    public int getCount() {
        // The list is held, not copied, so changes to it change the count; a null list throws here
        // and an empty one gives no pages.
        return linkBeanList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_banner_adapter, container, false);
        ((TextView) view.findViewById(R.id.bannerContentTv)).setText(linkBeanList.get(position).getName());
        // instantiateItem must attach the page itself, and destroyItem removes the same view
        // later.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
