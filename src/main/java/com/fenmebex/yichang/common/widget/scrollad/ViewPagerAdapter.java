/*
 * Each page is a prebuilt ImageView from a fixed list, and that view is also the page key, matched
 * by identity in isViewFromObject.
 */
package com.fenmebex.yichang.common.widget.scrollad;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 每页一张图片的ViewPager适配器
 */
public class ViewPagerAdapter extends PagerAdapter {
    private final List<ImageView> mViews;

    public ViewPagerAdapter(List<ImageView> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // addView would throw for a view that already has a parent. destroyItem detaching it lets
        // the same view be added again when the pager returns to that page.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
