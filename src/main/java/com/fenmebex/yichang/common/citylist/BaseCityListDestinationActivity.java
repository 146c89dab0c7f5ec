/*
 * Shows a searchable, letter-indexed list of places for the user to pick from; subclasses supply
 * the settings through onLoadArguments and receive the chosen name through onLetterItemChosen. On
 * first start the settings are loaded once, then the search popup and the list loader are built
 * from them. The list loader places fixed section rows before the table rows, while typing in the
 * search field runs a LIKE query whose results appear in a popup under the field. The side index
 * bar jumps the list to a letter and briefly shows that letter in an overlay.
 */
package com.fenmebex.yichang.common.citylist;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenmebex.library.orm.async.SQLiteCursorLoader;
import com.fenmebex.library.orm.sqlite.DbUtils;
import com.fenmebex.library.utils.TextWatcherAdapter;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.database.DbFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseCityListDestinationActivity extends BaseActivity {

    protected ListView mListView;

    protected EditText mQueryView;

    protected ListPopupWindow mQueryResultPopupWindow;

    private DbUtils mDbUtils;

    protected IndexBar mIndexBarView;

    private LinearLayout mLetterLayout;
    private TextView mLetterView;

    protected IndexListAdapter mListViewAdapter;
    private QueryCursorDestinationAdapter mQueryResultAdapter;

    private Handler mHandler = new Handler();
    /**
     * Section labels for the fixed rows, filled while the list loader is created and handed to the
     * index bar as extra index entries.
     */
    private List<String> mPrefix = new ArrayList<String>();

    /**
     * Guards onStart so the settings, popup and loaders are set up only on the first start, not
     * each time the activity returns to the foreground.
     */
    private boolean mInitialized = false;

    /**
     * Settings from the subclass; null until the first onStart, and every loader and adapter reads
     * it.
     */
    private Arguments mArguments;

    private LoaderManager.LoaderCallbacks<Cursor> mListLoadCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Fixed rows use is_title 1 for a section header and 0 for its content row, and
            // extra_value carries that section's cities as JSON.
            String[] columns = new String[]{"_id", "prefix_type", "is_title", "extra_value"};
            // ids of the fixed rows count down from Integer.MAX_VALUE
            int tempItemId = 2;
            MatrixCursor tempCursor = new MatrixCursor(columns);
            //第一行，定位
            tempCursor.addRow(new Object[]{Integer.MAX_VALUE, "当前", 1, ""});
            //第二行，当前城市
            tempCursor.addRow(new Object[]{Integer.MAX_VALUE - 1, "当前", 0, ""});
            // The contains check keeps each label once when the list is reloaded.
            if (!mPrefix.contains("当前")) {
                mPrefix.add("当前");
            }
            //历史选择
            if (mArguments.getHistoryCity() != null && mArguments.getHistoryCity().size() > 0) {
                tempCursor.addRow(new Object[]{Integer.MAX_VALUE - 2, "历史", 1, ""});
                String jsonStr = new Gson().toJson(mArguments.getHistoryCity());
                tempCursor.addRow(new Object[]{Integer.MAX_VALUE - 3, "历史", 0, jsonStr});
                tempItemId += 2;
                if (!mPrefix.contains("历史")) {
                    mPrefix.add("历史");
                }
            }
            //推荐
            if (mArguments.getHotCity() != null && mArguments.getHotCity().size() > 0) {
                // Post-increment reads the current offset and then advances it, so the header and
                // content rows get consecutive descending ids.
                tempCursor.addRow(new Object[]{Integer.MAX_VALUE - tempItemId++, "推荐", 1, ""});
                String jsonStr = new Gson().toJson(mArguments.getHotCity());
                tempCursor.addRow(new Object[]{Integer.MAX_VALUE - tempItemId++, "推荐", 0, jsonStr});
                if (!mPrefix.contains("推荐")) {
                    mPrefix.add("推荐");
                }
            }
            Cursor cursor = mDbUtils.findToCursor(mArguments.getTableClass(), null, null, mArguments.getGroupBy(), mArguments.getHaving(), "prefix ASC");
            // The fixed rows come first, followed by the table rows sorted by prefix in ascending
            // order.
            Cursor mergeCursor = new MergeCursor(new Cursor[]{tempCursor, cursor});
            return new SQLiteCursorLoader(BaseCityListDestinationActivity.this, mergeCursor);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            mListViewAdapter.swapCursor(data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            mListViewAdapter.changeCursor(null);
        }
    };

    private LoaderManager.LoaderCallbacks<Cursor> mQueryLoadCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            String query = mQueryView.getText().toString().trim();
            // The % wildcards on both sides match the typed text anywhere in the search column;
            // the text is passed as a bound argument, not placed in the SQL.
            query = "%" + query + "%";
            Cursor cursor = mDbUtils.findToCursor(mArguments.getTableClass(), mArguments.getSearchColumnName() + " LIKE ? ",
                    new String[]{query},
                    mArguments.getGroupBy(),
                    mArguments.getHaving(),
                    mArguments.getOrderBy());
            return new SQLiteCursorLoader(BaseCityListDestinationActivity.this, cursor);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            mQueryResultAdapter.changeCursor(data);
            if (mQueryResultPopupWindow != null) {
                // The popup stays open only while the query has matches; an empty result closes
                // it.
                if (data.getCount() > 0) {
                    mQueryResultPopupWindow.show();
                    // The divider is cleared after show because the popup's list view is created
                    // only when the popup is shown.
                    mQueryResultPopupWindow.getListView().setDivider(null);
                } else {
                    mQueryResultPopupWindow.dismiss();
                }
            }

        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            mQueryResultAdapter.changeCursor(null);
        }
    };

    private Runnable mDismissOverlayRunnable = new Runnable() {
        @Override
        public void run() {
            // Hides the letter overlay; it is posted 500 ms after the finger leaves the index bar.
            mLetterLayout.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        mDbUtils = DbFactory.getDbUtils(this.getApplicationContext());
        mListView = (ListView) findViewById(R.id.listView);
        mQueryView = (EditText) findViewById(R.id.et_query);
        mIndexBarView = (IndexBar) findViewById(R.id.index_bar);
        mIndexBarView.setOnTouchingLetterChangedListener(new IndexBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The map gives the list position for each index letter; a letter with no entry is
                // ignored, so the list and overlay stay unchanged.
                Map<String, Integer> map = mIndexBarView.getLetterPositionMap();
                if (map.get(s) != null) {
                    mListView.setSelection(map.get(s));
                    mLetterView.setText(s);
                    mLetterLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLetterPressedStateChanged(boolean pressed) {
                if (pressed) {
                    // Cancels a pending hide so the overlay stays visible while the bar is held.
                    mHandler.removeCallbacks(mDismissOverlayRunnable);
                } else {
                    mHandler.removeCallbacks(mDismissOverlayRunnable);
                    mHandler.postDelayed(mDismissOverlayRunnable, 500);
                }
            }
        });
        // These views are looked up after the listener is set, which is fine because the listener
        // only runs on touch, after onCreate has returned.
        mLetterLayout = (LinearLayout) findViewById(R.id.ll_letter);
        mLetterView = (TextView) findViewById(R.id.tv_letter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!mInitialized) {
            mInitialized = true;

            // The settings must be loaded before the popup and list are built, since both read
            // from them.
            mArguments = onLoadArguments();

            initQueryResultPopupWindow();

            refreshCityList();
        }
    }

    protected abstract Arguments onLoadArguments();
    protected abstract void onLetterItemChosen(String name);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter's current cursor is closed here because the adapter itself only swaps
        // cursors and does not close the last one.
        Cursor cursor = mListViewAdapter.getCursor();
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open search popup; the activity finishes only when
        // no popup is showing.
        if (dismissPopupWindow()) {
            super.onBackPressed();
        }
    }

    /**
     * Returns true when nothing was dismissed, meaning the back press should go on to the default
     * handling.
     */
    private boolean dismissPopupWindow() {
        boolean result;
        if (mQueryResultPopupWindow != null && mQueryResultPopupWindow.isShowing()) {
            mQueryResultPopupWindow.dismiss();
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    protected void refreshCityList() {
        mQueryView.setHint(mArguments.getSearchHint());
        // 初始化indexListView
        if (mListViewAdapter == null) {
            mListViewAdapter = new IndexListAdapter(this, mArguments.getPinyinColumnName(), mArguments.getDataColumnName());
            mListView.setAdapter(mListViewAdapter);
            mListViewAdapter.setSelectedCityName(mArguments.getSelectedCity());
            mListViewAdapter.setOnLetterItemClickedListener(new IndexListAdapter.OnLetterItemClickedListener() {
                @Override
                public void onClicked(String data) {
                    onLetterItemChosen(data);
                }
            });
        }
        Loader<Cursor> cursorLoader = getSupportLoaderManager().getLoader(mArguments.getListCursorLoaderId());
        // If the loader already exists, it is restarted so onCreateLoader runs again and rebuilds
        // the merged cursor; otherwise it is created for the first time.
        if (cursorLoader != null) {
            getSupportLoaderManager().restartLoader(mArguments.getListCursorLoaderId(), null, mListLoadCallbacks);
        } else {
            getSupportLoaderManager().initLoader(mArguments.getListCursorLoaderId(), null, mListLoadCallbacks);
        }
        String[] prefix = mPrefix.toArray(new String[0]);
        // The index bar builds its letters from the table's title column plus the fixed section
        // labels gathered in mPrefix.
        mIndexBarView.loadIndexLetters(mDbUtils, mArguments.getTableClass(), mArguments.getTitleColumnName(), prefix, null);
    }

    protected void initQueryResultPopupWindow() {
        mQueryResultAdapter = new QueryCursorDestinationAdapter(this, mArguments.getDataColumnName());

        mQueryResultPopupWindow = new ListPopupWindow(this);
        mQueryResultPopupWindow.setAdapter(mQueryResultAdapter);
        mQueryResultPopupWindow.setAnchorView(findViewById(R.id.et_query));
        mQueryResultPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The chosen name is read from the item view's text, not from the cursor row.
                TextView tvItem = (TextView) view.findViewById(R.id.list_search_item);
                onLetterItemChosen(tvItem.getText().toString());
                mQueryResultPopupWindow.dismiss();
            }
        });

        mQueryView.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field only closes the popup and does not run a query.
                if (TextUtils.isEmpty(s)) {
                    if (mQueryResultPopupWindow.isShowing())
                        mQueryResultPopupWindow.dismiss();
                } else {
                    Loader<Cursor> cursorLoader = getSupportLoaderManager().getLoader(mArguments.getQueryCursorLoaderId());
                    // Each keystroke restarts the query loader so onCreateLoader reads the field's
                    // latest text.
                    if (cursorLoader != null) {
                        getSupportLoaderManager().restartLoader(mArguments.getQueryCursorLoaderId(), null, mQueryLoadCallbacks);
                    } else {
                        getSupportLoaderManager().initLoader(mArguments.getQueryCursorLoaderId(), null, mQueryLoadCallbacks);
                    }
                    // The popup is shown right away and is then closed by onLoadFinished if the
                    // query returns no rows.
                    if (!mQueryResultPopupWindow.isShowing()) {
                        mQueryResultPopupWindow.show();
                        mQueryResultPopupWindow.getListView().setDivider(null);
                    }

                }
            }
        });
    }
}
