/*
 * Row holder for the home search history list that keeps the data binding of its item view.
 */
package com.fenmebex.yichang.bus;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenmebex.yichang.databinding.ItemHomeBusSearchHistoryBinding;

/**
 * 首页查询历史的一行，binding持有出发城市和到达城市两个文本
 */
public class HistoryViewHolder extends RecyclerView.ViewHolder {
    public final ItemHomeBusSearchHistoryBinding binding;

    public HistoryViewHolder(View itemView) {
        super(itemView);
        // Binding once in the constructor lets each later bind reuse the same views without
        // looking them up again.
        binding = DataBindingUtil.bind(itemView);
    }
}
