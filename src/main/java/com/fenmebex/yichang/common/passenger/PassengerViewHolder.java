/*
 * Holds one passenger row and binds its generated layout binding once, so the adapter sets row
 * views without lookups.
 */
package com.fenmebex.yichang.common.passenger;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenmebex.yichang.databinding.ItemPassengerListBinding;

public class PassengerViewHolder extends RecyclerView.ViewHolder {

    public ItemPassengerListBinding binding;

    public PassengerViewHolder(View itemView) {
        super(itemView);
        binding = DataBindingUtil.bind(itemView);
    }
}
