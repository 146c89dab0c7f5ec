/*
 * A RecyclerView row holder that binds the item view once in its constructor and exposes the
 * ItemSearchResultBinding for an adapter to fill in the row.
 */
package com.fenmebex.yichang.bus.buslist;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenmebex.yichang.databinding.ItemSearchResultBinding;

public class SearchListViewHolder extends RecyclerView.ViewHolder {
    public SearchListViewHolder(View itemView) {
        super(itemView);
        binding = DataBindingUtil.bind(itemView);
    }
    public ItemSearchResultBinding binding;
}
