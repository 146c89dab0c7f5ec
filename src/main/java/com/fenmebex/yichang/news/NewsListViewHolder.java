/*
 * Holds one news list row, binding the item_news_list views once at creation so that
 * NewsListActivity's adapter can reuse them.
 */
package com.fenmebex.yichang.news;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenmebex.yichang.databinding.ItemNewsListBinding;

public class NewsListViewHolder extends RecyclerView.ViewHolder {

    public ItemNewsListBinding binding;

    public NewsListViewHolder(View itemView) {
        super(itemView);
        binding = DataBindingUtil.bind(itemView);
    }
}
