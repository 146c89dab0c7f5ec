/*
 * Adapts a cursor of city rows to a list with four kinds of row. getType picks the kind from the
 * row's columns: fixed section rows carry the is_title and prefix type columns, table rows do not.
 * newView inflates the layout for the kind and bindView fills it with a section title, the
 * location view, a grid of cities parsed from JSON, or a city row with a letter header. Clicks
 * from the location view, grid cells and city rows all go through onCityClicked to the listener.
 */
package com.fenmebex.yichang.common.citylist;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenmebex.library.location.LocationInfo;
import com.fenmebex.library.location.LocationView;
import com.fenmebex.library.location.LocationViewType;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;

/**
 * 城市列表：游标前面是固定分区的行（有is_title列：标题行，或内容行——当前定位城市、历史或推荐城市的网格），
 * 后面是表中的城市行，首字母变化处显示字母标题。点击城市时回调城市名称。
 */
public class IndexListAdapter extends CursorAdapter {

    public interface OnLetterItemClickedListener {
        void onClicked(String value);
    }

    /**
     * The kinds returned by getType must stay within 0 to getViewTypeCount() - 1 for view
     * recycling to work.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_LOCATION = 1;
    private static final int TYPE_GRID = 2;
    private static final int TYPE_CITY = 3;
    /**
     * Cities per grid row.
     */
    private static final int GRID_COLUMNS = 3;

    private final String mPinyinColumnName;
    private final String mDataColumnName;
    private String mSelectedCityName;
    private OnLetterItemClickedListener mListener;

    public IndexListAdapter(Context context, String pinyinColumnName, String dataColumnName) {
        // Starts with no cursor. Flag 0 registers no content observer, so data changes appear only
        // when a new cursor is set.
        super(context, null, 0);
        mPinyinColumnName = pinyinColumnName;
        mDataColumnName = dataColumnName;
    }

    public void setSelectedCityName(String selectedCityName) {
        mSelectedCityName = selectedCityName;
        // Redraws the rows so the selected mark moves to the new name.
        notifyDataSetChanged();
    }

    public void setOnLetterItemClickedListener(OnLetterItemClickedListener listener) {
        mListener = listener;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the four kinds, so each kind recycles only views of its own layout.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return getType((Cursor) getItem(position));
    }

    private static int getType(Cursor cursor) {
        int titleIndex = cursor.getColumnIndex(IndexPrefix.FIELD_IS_TITLE_ITEM);
        // A row without the is_title column is a table city row.
        if (titleIndex < 0) {
            return TYPE_CITY;
        }
        if (cursor.getInt(titleIndex) == 1) {
            return TYPE_TITLE;
        }
        // A non-title section row: the current-city section gets the location view and every other
        // section gets a grid.
        String prefixType = cursor.getString(cursor.getColumnIndex(IndexPrefix.FIELD_PREFIX_TYPE));
        return IndexPrefix.PREFIX_TYPE_CURRENT_CITY.equals(prefixType) ? TYPE_LOCATION : TYPE_GRID;
    }

    @Override
    public View newView(final Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (getType(cursor)) {
            case TYPE_TITLE:
                return inflater.inflate(R.layout.item_city_index_title, parent, false);
            case TYPE_LOCATION:
                LocationView locationView = (LocationView) inflater.inflate(R.layout.item_city_index_location, parent, false);
                // Precondition: the context is a BaseActivity. A location result is reported the
                // same way as a clicked city.
                locationView.initLocationView((BaseActivity) context, LocationViewType.CITY,
                        new LocationView.LocationResultCallback() {
                            @Override
                            public void onResult(LocationInfo address) {
                                onCityClicked(address.getCity(context, true));
                            }
                        });
                return locationView;
            case TYPE_GRID:
                return inflater.inflate(R.layout.item_city_index_grid, parent, false);
            default:
                return inflater.inflate(R.layout.item_city_index_city, parent, false);
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        switch (getType(cursor)) {
            case TYPE_TITLE:
                ((TextView) view).setText(getTitle(cursor.getString(cursor.getColumnIndex(IndexPrefix.FIELD_PREFIX_TYPE))));
                break;
            case TYPE_LOCATION:
                // The location view fills itself after initLocationView, so nothing is bound here.
                break;
            case TYPE_GRID:
                String json = cursor.getString(cursor.getColumnIndex(IndexPrefix.FIELD_EXTRA_VALUE));
                // The extra value is a JSON array of city names. An empty value gives an empty
                // grid.
                bindGrid((LinearLayout) view, TextUtils.isEmpty(json) ? new String[0] : new Gson().fromJson(json, String[].class));
                break;
            default:
                bindCity(view, cursor);
                break;
        }
    }

    private static String getTitle(String prefixType) {
        if (IndexPrefix.PREFIX_TYPE_CURRENT_CITY.equals(prefixType)) {
            return "当前定位城市";
        } else if (IndexPrefix.PREFIX_TYPE_HISTORY_CITY.equals(prefixType)) {
            return "历史选择";
        }
        return "热门城市";
    }

    /**
     * 每行GRID_COLUMNS个城市
     */
    private void bindGrid(LinearLayout grid, String[] cities) {
        // A recycled grid still holds the previous cells, so it is cleared first.
        grid.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(grid.getContext());
        LinearLayout row = null;
        for (int i = 0; i < cities.length; i++) {
            // A new row starts with every third city: seven cities give rows at 0, 3 and 6, and
            // the last row holds one cell.
            if (i % GRID_COLUMNS == 0) {
                row = new LinearLayout(grid.getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setWeightSum(GRID_COLUMNS);
                grid.addView(row);
            }
            final String city = cities[i];
            TextView cell = (TextView) inflater.inflate(R.layout.item_city_index_grid_cell, row, false);
            cell.setText(city);
            // Marks the cell that matches the selected city.
            cell.setSelected(city.equals(mSelectedCityName));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCityClicked(city);
                }
            });
            row.addView(cell);
        }
    }

    private void bindCity(View view, Cursor cursor) {
        TextView letterView = (TextView) view.findViewById(R.id.tv_index_letter);
        TextView nameView = (TextView) view.findViewById(R.id.tv_city_name);
        String letter = IndexBar.getIndexLetter(cursor.getString(cursor.getColumnIndex(mPinyinColumnName)));
        // 上一行是固定分区的行或首字母不同时显示字母标题
        int position = cursor.getPosition();
        // At position 0 moveToPrevious fails, and a previous row without the pinyin column is a
        // section row. Both cases leave this null, so the letter header shows.
        String previousLetter = null;
        if (cursor.moveToPrevious() && cursor.getColumnIndex(mPinyinColumnName) >= 0) {
            previousLetter = IndexBar.getIndexLetter(cursor.getString(cursor.getColumnIndex(mPinyinColumnName)));
        }
        // Moves the cursor back because the name below is read from the current row, and the
        // adapter relies on the cursor's position.
        cursor.moveToPosition(position);
        letterView.setText(letter);
        letterView.setVisibility(letter.equals(previousLetter) ? View.GONE : View.VISIBLE);

        final String name = cursor.getString(cursor.getColumnIndex(mDataColumnName));
        nameView.setText(name);
        // A null name never counts as selected.
        nameView.setSelected(name != null && name.equals(mSelectedCityName));
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCityClicked(name);
            }
        });
    }

    private void onCityClicked(String city) {
        // Clicks made before a listener is set are dropped.
        if (mListener != null) {
            mListener.onClicked(city);
        }
    }
}
