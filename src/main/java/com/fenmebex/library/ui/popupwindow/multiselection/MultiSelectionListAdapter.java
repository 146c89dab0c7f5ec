/*
 * Binds PopupData rows, each a label with a checkbox, and records which rows are checked both by
 * text and by position. On bind a box is checked when the row's text is in the selected values; a
 * tap toggles the box and updates both records to match. The values list can be replaced from
 * outside and is then edited in place, while the position list changes only through taps.
 */
package com.fenmebex.library.ui.popupwindow.multiselection;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenmebex.library.ui.freerecyclerview.FreeRecyclerViewAdapter;
import com.fenmebex.library.ui.popupwindow.PopupData;
import com.fenmebex.yichang.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MultiSelectionListAdapter extends FreeRecyclerViewAdapter {

    /**
     * Compared by equals, so rows with equal text share one checked state on bind.
     */
    protected List<String> mSelectedValues = new ArrayList<>();
    /**
     * Kept free of duplicates by addIfAbsent; setSelectedValues does not touch it.
     */
    protected final CopyOnWriteArrayList<Integer> mSelectedIndexes = new CopyOnWriteArrayList<>();


    /**
     * Color resource id for row text; 0 means the built-in default is used.
     */
    private int mTextColorId;
    /**
     * Drawable resource id for row backgrounds; 0 leaves the layout's own background.
     */
    private int mListItemBackgroundDrawable;

    public void setSelectedValues(List<String> values) {
        // Stores the caller's list itself; later taps add to and remove from it, so it must be
        // mutable, and a null list makes a tap throw.
        this.mSelectedValues = values;
    }

    public List<String> getSelectedValues() {
        return mSelectedValues;
    }

    public CopyOnWriteArrayList<Integer> getSelectedIndexes() {
        // Returns the live list, so callers see later taps.
        return mSelectedIndexes;
    }

    public void setListItemBackgroundDrawable(int listItemBackgroundDrawable) {
        this.mListItemBackgroundDrawable = listItemBackgroundDrawable;
    }

    public void setTextColorId(int textColorId) {
        this.mTextColorId = textColorId;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFreeViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multi_selection_list, parent, false));
    }

    @Override
    protected void onBindFreeViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Context context = holder.itemView.getContext();
        final ViewHolder viewHolder = (ViewHolder) holder;
        final PopupData data = (PopupData) get(position);
        // Only ids above 0 are applied, so an unset id skips the call.
        if (mListItemBackgroundDrawable > 0) {
            holder.itemView.setBackgroundResource(mListItemBackgroundDrawable);
        }
        if (mTextColorId > 0) {
            // A color state list lets the text color follow the row's state.
            viewHolder.nameText.setTextColor(ContextCompat.getColorStateList(context, mTextColorId));
        } else {
            viewHolder.nameText.setTextColor(ContextCompat.getColorStateList(context, R.color.color_primary_selected_blue));
        }
        viewHolder.nameText.setText(data.text);
        // A null or empty selection leaves every box unchecked.
        if (mSelectedValues != null && mSelectedValues.size() > 0) {
            viewHolder.checkBox.setChecked(mSelectedValues.contains(data.text));
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        // A new listener each bind captures this row's data and bind-time position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling first means isChecked below already reflects the new state.
                viewHolder.checkBox.toggle();
                if (viewHolder.checkBox.isChecked()) {
                    // The contains check keeps one copy per value; remove deletes one matching
                    // entry.
                    if (!mSelectedValues.contains(data.text)) {
                        mSelectedValues.add(data.text);
                    }
                } else {
                    mSelectedValues.remove(data.text);
                }
                if (viewHolder.checkBox.isChecked()) {
                    // Tapping row 2 twice gives [2] and then an empty list.
                    mSelectedIndexes.addIfAbsent(position);
                } else {
                    // Integer.valueOf selects remove(Object); remove(int) would drop the entry at
                    // that index instead.
                    mSelectedIndexes.remove(Integer.valueOf(position));
                }
            }
        });
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameText;
        public final CheckBox checkBox;
        public ViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            checkBox = (CheckBox) itemView.findViewById(com.hhl.library.R.id.checkbox);
        }
    }
}
