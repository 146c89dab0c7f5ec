/*
 * Holds one feedback-type grid cell whose inflated root view is itself the CheckBox, cast directly
 * in the constructor.
 */
package com.fenmebex.yichang.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

class SuggestViewHolder extends RecyclerView.ViewHolder {

    CheckBox checkBox;

    SuggestViewHolder(View itemView) {
        super(itemView);
        checkBox = (CheckBox) itemView;
    }
}
