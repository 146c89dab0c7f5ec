/*
 * Row holder for the order list; it binds its item view once so the adapter reaches the row's
 * views through the generated binding.
 */
package com.fenmebex.yichang.common.orderlist;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenmebex.yichang.databinding.ItemOrdersListBinding;

public class OrderListViewHolder extends RecyclerView.ViewHolder {

    public ItemOrdersListBinding binding;

    public OrderListViewHolder(View itemView) {
        super(itemView);

        binding = DataBindingUtil.bind(itemView);
    }

}
