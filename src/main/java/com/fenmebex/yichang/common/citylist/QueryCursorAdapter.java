/*
 * Binds search-result rows from a cursor into item_city_query_result views, showing the configured
 * column's text and an area header whenever a row's areaName differs from the last bound row.
 * Tapping either text hands it to onLetterItemChosen2 on the static activity instance. getView
 * builds and binds one view per position and keeps it in mPositionViews. mLastAreaName carries
 * over between bindView calls, so which rows get headers depends on the order rows are first
 * bound.
 */
package com.fenmebex.yichang.common.citylist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmebex.yichang.R;
import com.fenmebex.yichang.bus.BusDepartureCityListActivity;

import java.util.HashMap;

public class QueryCursorAdapter extends CursorAdapter {
	private String mDataColumnName;
	/**
	 * Filled by getView and not cleared here, so after the cursor changes the old views are still
	 * returned unless another caller empties this map.
	 */
	public HashMap<Integer, View> mPositionViews = new HashMap<Integer, View>();
	/**
	 * Persists across bindView calls, so headers depend on bind order: rows with areas A, A, B
	 * bound in order show a header on the first and third rows only.
	 */
	public String mLastAreaName = ".";

	/**
	 * Starts with a null cursor and no flags, so the list stays empty until a cursor is supplied
	 * later.
	 */
	public QueryCursorAdapter(Context context, String dataColumnName) {
		super(context, null, 0);
		mDataColumnName = dataColumnName;
	}

	@SuppressLint("InflateParams")
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		return LayoutInflater.from(context).inflate(R.layout.item_city_query_result, null);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final TextView textViewArea = (TextView) view.findViewById(R.id.list_search_area);
		final TextView textViewItem = (TextView) view.findViewById(R.id.list_search_item);
		// If the column is missing, getColumnIndex returns -1 and getString on that index fails.
		final String textItem = cursor.getString(cursor.getColumnIndex(mDataColumnName));
		textViewItem.setText(textItem);
		textViewItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BusDepartureCityListActivity.mBusDepartureCityListActivity.onLetterItemChosen2(textItem);
			}
		});
		// Needs an areaName column in the cursor, alongside the configured data column.
		String newAreaName = cursor.getString(cursor.getColumnIndex("areaName"));
		if (mLastAreaName.equals(newAreaName)) {
			textViewArea.setVisibility(View.GONE);
		} else {
			textViewArea.setVisibility(View.VISIBLE);
			final String textArea = cursor.getString(cursor.getColumnIndex("areaName"));
			textViewArea.setText(textArea + "（出发车站）");
			textViewArea.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					BusDepartureCityListActivity.mBusDepartureCityListActivity.onLetterItemChosen2(textArea);
				}
			});
			// Updated only when the header is shown, since equal names leave it unchanged anyway.
			mLastAreaName = newAreaName;
		}

		view.setBackgroundResource(R.drawable.selector_item_down_line);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Same checks CursorAdapter.getView makes before touching mCursor.
		if (!mDataValid) {
			throw new IllegalStateException("this should only be called when the cursor is valid");
		}
		if (!mCursor.moveToPosition(position)) {
			throw new IllegalStateException("couldn't move cursor to position " + position);
		}

		View v;

		// Each position's view is built and bound once, then reused from mPositionViews. Later cursor
		// changes do not rebind it.
		if (mPositionViews.get(position) == null) {
			v = newView(mContext, mCursor, parent);
			mPositionViews.put(position, v);
			bindView(v, mContext, mCursor);
		} else {
			v = mPositionViews.get(position);
		}

		return v;
	}

}
