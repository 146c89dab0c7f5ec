/*
 * Wraps an already created cursor in the support AsyncTaskLoader life cycle. It keeps the
 * delivered cursor for redelivery on restart and closes the cursor once the loader is reset.
 */
package com.fenmebex.library.orm.async;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

/**
 * 载入调用方已经查询好的游标：后台线程中读取行数（让SQLite真正执行查询），再交给主线程。
 * 载入器重置时关闭游标。
 */
public class SQLiteCursorLoader extends AsyncTaskLoader<Cursor> {
	private final Cursor mQueryCursor;
	private Cursor mCursor;

	public SQLiteCursorLoader(Context context, Cursor cursor) {
		super(context);
		mQueryCursor = cursor;
	}

	@Override
	public Cursor loadInBackground() {
		if (mQueryCursor != null) {
			// SQLite cursors fill their window lazily, so counting here runs the query off the
			// main thread.
			mQueryCursor.getCount();
		}
		return mQueryCursor;
	}

	@Override
	public void deliverResult(Cursor cursor) {
		// After reset no one will receive the cursor, so it is closed here instead of being
		// delivered.
		if (isReset()) {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			return;
		}
		mCursor = cursor;
		if (isStarted()) {
			super.deliverResult(cursor);
		}
	}

	@Override
	protected void onStartLoading() {
		// A restart first redelivers the cached cursor, then reloads only on content change or
		// when nothing was loaded yet.
		if (mCursor != null) {
			deliverResult(mCursor);
		}
		if (takeContentChanged() || mCursor == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		// The loader owns the cursor it was given and closes it at reset.
		if (mQueryCursor != null && !mQueryCursor.isClosed()) {
			mQueryCursor.close();
		}
		mCursor = null;
	}
}
