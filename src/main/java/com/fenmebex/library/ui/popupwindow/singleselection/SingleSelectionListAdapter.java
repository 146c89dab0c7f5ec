/*
 * Recycler adapter that draws each PopupData item as a text label with a radio button. It checks
 * the row whose text equals the selected value. When no value is set, it can check the first row
 * instead. A tap records that row's text as the new selection, redraws the list and passes the
 * position and text to the registered OnItemClickedListener. Background and text colour come from
 * optional resource ids.
 */
package com.fenmebex.library.ui.popupwindow.singleselection;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenmebex.library.ui.freerecyclerview.FreeRecyclerViewAdapter;
import com.fenmebex.library.ui.popupwindow.PopupData;
import com.fenmebex.yichang.R;

public class SingleSelectionListAdapter extends FreeRecyclerViewAdapter {

    private OnItemClickedListener mListener;

    private int mTextColorId;
    private String mSelectedValue;
    /**
     * Applies only while mSelectedValue is null or empty; it then checks row 0.
     */
    private boolean mFirstItemCheckedAsDefault = true;
    /**
     * Zero, the default, means no background resource is applied and the row keeps the layout's
     * own background.
     */
    private int mListItemBackgroundDrawable;

    public void setSelectedValue(String selectedValue) {
        this.mSelectedValue = selectedValue;
        // Every row is rebound, so the checked mark moves to the row whose text matches.
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnItemClickedListener listener) {
        this.mListener = listener;
    }


    public String getSelectedValue() {
        return mSelectedValue;
    }

    /**
     * 设置无选中值时是否默认选中第一项
     */
    public void setFirstItemCheckedAsDefault(boolean firstItemCheckedAsDefault) {
        mFirstItemCheckedAsDefault = firstItemCheckedAsDefault;
    }

    /**
     * 设置列表item的背景
     */
    public void setListItemBackgroundDrawable(int drawableResId) {
        this.mListItemBackgroundDrawable = drawableResId;
    }

    /**
     * 设置item的文本颜色
     */
    public void setTextColorId(int textColorId) {
        this.mTextColorId = textColorId;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFreeViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_single_selection_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    protected void onBindFreeViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Context context = holder.itemView.getContext();
        // Every item must be a PopupData, or this cast throws.
        final PopupData data = (PopupData) get(position);
        ViewHolder viewHolder = (ViewHolder) holder;

        // A value of 0 or less counts as unset, because 0 is the field's default.
        if (mListItemBackgroundDrawable > 0) {
            viewHolder.itemView.setBackgroundResource(mListItemBackgroundDrawable);
        }

        // Set as a colour state list, so the text can change colour when its selected flag is set
        // below.
        if (mTextColorId > 0) {
            viewHolder.nameText.setTextColor(ContextCompat.getColorStateList(context, mTextColorId));
        } else {
            viewHolder.nameText.setTextColor(ContextCompat.getColorStateList(context, R.color.color_primary_selected_blue));
        }

        viewHolder.nameText.setText(data.text);
        // The match is by text, not by position. For items A, B, C with selected value "B", only B
        // is checked. Two items with the same text would both be checked. Items must have non-null
        // text while a value is set.
        if (!TextUtils.isEmpty(mSelectedValue)) {
            boolean checked = data.text.equals(mSelectedValue);
            viewHolder.radioButton.setChecked(checked);
            viewHolder.nameText.setSelected(checked);
        } else {
            // With no selected value and the default flag true, items A, B, C show only A checked.
            // With the flag false, none is checked.
            boolean checked = (position == 0 && mFirstItemCheckedAsDefault);
            viewHolder.radioButton.setChecked(checked);
            viewHolder.nameText.setSelected(checked);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored before the listener runs, so the listener and
                // getSelectedValue already see the new text.
                mSelectedValue = data.text;
                notifyDataSetChanged();
                // Without a listener, a tap still moves the checked mark but reports nothing.
                if (mListener != null) {
                    mListener.onClick(position, data.text);
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Holds the label and radio button found by id in item_single_selection_list.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameText;
        public final RadioButton radioButton;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            radioButton = (RadioButton) itemView.findViewById(R.id.radioBtn);
        }
    }

    public interface OnItemClickedListener {

        void onClick(int position, String value);

    }

}
