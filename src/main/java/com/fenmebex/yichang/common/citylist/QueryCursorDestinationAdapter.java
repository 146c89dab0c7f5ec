/*
 * Binds cursor rows into the same item layout as the departure-city search results, but shows only
 * the configured column's text and always hides the area header. It sets no click listeners and
 * keeps CursorAdapter's default view creation and reuse.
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

public class QueryCursorDestinationAdapter extends CursorAdapter {
	private String mDataColumnName;

	public QueryCursorDestinationAdapter(Context context, String dataColumnName) {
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
		// Hidden on every bind, so no reused or newly inflated view ever shows the area header.
		view.findViewById(R.id.list_search_area).setVisibility(View.GONE);
		final TextView textViewItem = (TextView) view.findViewById(R.id.list_search_item);
		// The configured column must exist in the cursor, or getColumnIndex returns -1 and
		// getString fails.
		textViewItem.setText(cursor.getString(cursor.getColumnIndex(mDataColumnName)));
		view.setBackgroundResource(R.drawable.selector_item_down_line);
	}
}
