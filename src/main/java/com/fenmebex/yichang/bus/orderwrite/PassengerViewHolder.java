/*
 * Row holder for the passenger list; the binding is made once from the inflated row, and
 * onBindViewHolder sets its views on every bind.
 */
package com.fenmebex.yichang.bus.orderwrite;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenmebex.yichang.databinding.ItemBusOrderEditPassengerBinding;

class PassengerViewHolder  extends RecyclerView.ViewHolder {
    ItemBusOrderEditPassengerBinding binding;

    PassengerViewHolder(View itemView) {
        super(itemView);
        binding = DataBindingUtil.bind(itemView);
    }
}
