/*
 * Keeps the group list for an expandable list and answers the group-level adapter calls from it,
 * leaving children and views to subclasses. setData replaces the list and tells the view to
 * refresh.
 */
package com.fenmebex.library.ui;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable list adapter over a list of group items. Subclasses supply the children and the
 * views; the groups come from setData.
 */
public abstract class BaseExpandableDataAdapter<T> extends BaseExpandableListAdapter {

    protected Context mContext;
    private List<T> mData = new ArrayList<>();

    public BaseExpandableDataAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<T> data) {
        // A null list becomes an empty one, so getGroupCount never dereferences null. The given
        // list itself is kept, so edits made to it later show on the next refresh.
        mData = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public T getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, which shift when the data changes; hasStableIds returns false to
        // match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
