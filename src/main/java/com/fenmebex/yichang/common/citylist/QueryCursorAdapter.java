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

/**
 * Search results for departure cities, with an area header over each run of rows that share an
 * areaName.
 */
public class QueryCursorAdapter extends CursorAdapter {
	private String mDataColumnName;
	public HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	/**
	 * Area of the last row that showed a header; starting at "." makes the first bound row show
	 * one unless its area is ".".
	 */
	public String areaname = ".";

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
		final TextView textViewarea = (TextView) view.findViewById(R.id.list_search_area);
		final TextView textViewitem = (TextView) view.findViewById(R.id.list_search_item);
		final String textitem = cursor.getString(cursor.getColumnIndex(mDataColumnName));
		textViewitem.setText(textitem);
		textViewitem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BusDepartureCityListActivity.mBusDepartureCityListActivity.onLetterItemChosen2(textitem);
			}
		});
		// The header appears only when areaName differs from the previously bound row. This relies
		// on rows being bound in position order.
		String areanamenew = cursor.getString(cursor.getColumnIndex("areaName"));
		if (areaname.equals(areanamenew)) {
			textViewarea.setVisibility(View.GONE);
		} else {
			textViewarea.setVisibility(View.VISIBLE);
			final String textarea = cursor.getString(cursor.getColumnIndex("areaName"));
			textViewarea.setText(textarea + "（出发车站）");
			textViewarea.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					BusDepartureCityListActivity.mBusDepartureCityListActivity.onLetterItemChosen2(textarea);
				}
			});
			areaname = areanamenew;
		}

		view.setBackgroundResource(R.drawable.selector_item_down_line);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Same cursor checks as the base getView, done before reading the row.
		if (!mDataValid) {
			throw new IllegalStateException("this should only be called when the cursor is valid");
		}
		if (!mCursor.moveToPosition(position)) {
			throw new IllegalStateException("couldn't move cursor to position " + position);
		}

		View v;

		// Each position's view is built and bound once, then reused from lmap. Later cursor
		// changes do not rebind it.
		if (lmap.get(position) == null) {
			v = newView(mContext, mCursor, parent);
			lmap.put(position, v);
			bindView(v, mContext, mCursor);
		} else {
			v = lmap.get(position);
		}

		return v;
	}

}
