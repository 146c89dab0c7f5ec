/*
 * Feeds a list of items of any type to a tag layout. Each item is drawn as a TextView inflated
 * from item_tag.
 */
package com.fenmebex.yichang.bus.orderwrite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenmebex.yichang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * FlowTagLayout的标签适配器，每项显示String.valueOf(item)
 */
public class TagAdapter<T> extends BaseAdapter {
    private final Context mContext;
    /**
     * This list is filled only by clearAndAddAll, which copies the elements over, so later changes
     * to the caller's list do not show until the next call.
     */
    private final List<T> mDataList = new ArrayList<>();

    public TagAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an item's id changes whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is not reused.
        TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_tag, parent, false);
        textView.setText(String.valueOf(mDataList.get(position)));
        return textView;
    }

    /**
     * 先清除再添加
     */
    public void clearAndAddAll(List<T> datas) {
        mDataList.clear();
        mDataList.addAll(datas);
        notifyDataSetChanged();
    }
}
