/*
 * Runs a city picker screen: an indexed list built from a SQLite table, plus a search box whose
 * matches appear in a second list. On the first onStart, the subclass supplies the Arguments; the
 * search box is then wired and the list loader started. That loader puts section rows (current,
 * and history or recommended when present) in front of the table rows, and records each section
 * label in mPrefix. The index bar then builds its letters from those labels plus the table's title
 * column. A choice from either list reaches the subclass through onLetterItemChosen, and typing
 * restarts a query loader that searches BusDepartureStation.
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
import com.fenmebex.yichang.database.tables.BusDepartureStation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the settings through onLoadArguments and handle the chosen name in
 * onLetterItemChosen.
 */
public abstract class BaseCityListActivity extends BaseActivity
{
    /**
     * Used only to schedule and cancel hiding the large letter overlay.
     */
    private Handler mHandler = new Handler();
    private Arguments mArguments;
    private DbUtils mDbUtils;

    protected ListView mListView;
    private LinearLayout mLetterLayout;
    private TextView mLetterView;
    protected EditText mQueryView;
    protected ListView mSearchListView;

    protected IndexBar mIndexBarView;
    protected IndexListAdapter mListViewAdapter;
    private QueryCursorAdapter mQueryResultAdapter;
    protected ListPopupWindow mQueryResultPopupWindow;

    /**
     * Section labels shown ahead of the letters in the index bar. The list loader only adds
     * labels, with no duplicates, and never removes them.
     */
    private List<String> mPrefix = new ArrayList<String>();
    /**
     * onStart runs each time the activity becomes visible again. This flag keeps the argument load
     * and loader setup to the first time.
     */
    private boolean mInitialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_city_list);

        mDbUtils = DbFactory.getDbUtils(this.getApplicationContext());
        mListView = (ListView) findViewById(R.id.listView);
        mQueryView = (EditText) findViewById(R.id.et_query);
        mSearchListView = (ListView)findViewById(R.id.search_list);

        mIndexBarView = (IndexBar) findViewById(R.id.index_bar);
        mIndexBarView.setOnTouchingLetterChangedListener(new IndexBar.OnTouchingLetterChangedListener()
        {
            @Override
            public void onTouchingLetterChanged(String s)
            {
                // A letter with no position in the bar's map is ignored. Otherwise the list jumps
                // to that position and the overlay shows the letter.
                Map<String, Integer> alphaIndexer = mIndexBarView.getLetterPositionMap();
                if (alphaIndexer.get(s) != null)
                {
                    int position = alphaIndexer.get(s);
                    mListView.setSelection(position);
                    mLetterView.setText(s);
                    mLetterLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLetterPressedStateChanged(boolean selected)
            {
                // Pressing cancels any pending hide, so the overlay stays up while the finger is
                // down. Releasing replaces any earlier pending hide with one that runs 500 ms
                // later.
                if (selected)
                {
                    mHandler.removeCallbacks(mDismissOverlayRunnable);
                }
                else
                {
                    mHandler.removeCallbacks(mDismissOverlayRunnable);
                    mHandler.postDelayed(mDismissOverlayRunnable, 500);
                }
            }
        });

        mLetterLayout = (LinearLayout) findViewById(R.id.ll_letter);
        mLetterView = (TextView) findViewById(R.id.tv_letter);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        if (!mInitialized)
        {
            mInitialized = true;
            mArguments = onLoadArguments();

            initQueryResultPopupWindow();
            refreshCityList();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Closes the cursor the index list holds when the screen is destroyed.
        Cursor c = mListViewAdapter.getCursor();
        if (c != null)
        {
            c.close();
        }
    }

    protected abstract Arguments onLoadArguments();

    protected abstract void onLetterItemChosen(String value);

    protected void refreshCityList()
    {
        mQueryView.setHint(mArguments.getSearchHint());

        // The adapter and its listeners are created once; later refreshes only reload data into
        // it.
        if (mListViewAdapter == null)
        {
            mListViewAdapter = new IndexListAdapter(this, mArguments.getPinyinColumnName(), mArguments.getDataColumnName());

            mListView.setAdapter(mListViewAdapter);
            mListViewAdapter.setSelectedCityName(mArguments.getSelectedCity());
            mListViewAdapter.setOnLetterItemClickedListener(new IndexListAdapter.OnLetterItemClickedListener()
            {
                @Override
                public void onClicked(String value)
                {
                    onLetterItemChosen(value);
                }
            });
        }

        // An existing loader is restarted so it queries again with the current arguments;
        // otherwise one is created.
        if (getSupportLoaderManager().getLoader(mArguments.getListCursorLoaderId()) != null)
        {
            getSupportLoaderManager().restartLoader(mArguments.getListCursorLoaderId(), null, mListLoadCallbacks);
        }
        else
        {
            getSupportLoaderManager().initLoader(mArguments.getListCursorLoaderId(), null, mListLoadCallbacks);
        }

        // initLoader creates the loader through onCreateLoader, which adds the section labels to
        // mPrefix. The loader call therefore comes before mPrefix is copied for the index bar.
        String[] indexers = mPrefix.toArray(new String[0]);
        mIndexBarView.loadIndexLetters(mDbUtils, mArguments.getTableClass(), mArguments.getTitleColumnName(), indexers, mArguments.getOrderBy());
    }

    protected void initQueryResultPopupWindow()
    {
        // Name of the result column the search adapter is built to show.
        String searchkey = "stationName";
        mQueryResultAdapter = new QueryCursorAdapter(this,searchkey);
        mSearchListView.setAdapter(mQueryResultAdapter);
        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen value is the text shown in the row's list_search_item view, not a
                // database id. The result list is hidden after the choice.
                TextView datatext = (TextView)view.findViewById(R.id.list_search_item);
                onLetterItemChosen(datatext.getText().toString());
                mSearchListView.setVisibility(View.GONE);
            }
        });
        mQueryView.addTextChangedListener(new TextWatcherAdapter()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Empty text hides the result list and runs no query. Text of only spaces is not
                // empty, so it reaches the query.
                if (TextUtils.isEmpty(s))
                {
                    if(mSearchListView.getVisibility() == View.VISIBLE) {
                        mSearchListView.setVisibility(View.GONE);
                    }
                    return;
                }

                // The text is not passed to the loader; its onCreateLoader reads mQueryView
                // itself. So a restart is what picks up the new text.
                if (getSupportLoaderManager().getLoader(mArguments.getQueryCursorLoaderId()) != null)
                {
                    getSupportLoaderManager().restartLoader(mArguments.getQueryCursorLoaderId(), null, mQueryLoadCallbacks);
                }
                else
                {
                    getSupportLoaderManager().initLoader(mArguments.getQueryCursorLoaderId(), null, mQueryLoadCallbacks);
                }

                if(mSearchListView.getVisibility() != View.VISIBLE) {
                    mSearchListView.setVisibility(View.VISIBLE);
                    mSearchListView.setDivider(null);
                }
            }
        });
    }

    private LoaderManager.LoaderCallbacks<Cursor> mListLoadCallbacks = new LoaderManager.LoaderCallbacks<Cursor>()
    {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args)
        {
            // Header rows for the current, history and recommended sections, ids counting down from Integer.MAX_VALUE
            MatrixCursor specialItemCursor = new MatrixCursor(new String[]{"_id", "prefix_type", "is_title", "extra_value"});
            // Each section adds two rows: an is_title 1 header and an is_title 0 content row. For
            // example, with two history cities and no recommended ones, the rows get ids MAX,
            // MAX-1, MAX-2 and MAX-3.
            int rowId = Integer.MAX_VALUE;
            specialItemCursor.addRow(new Object[]{rowId--, "当前", 1, ""});
            specialItemCursor.addRow(new Object[]{rowId--, "当前", 0, ""});
            // onCreateLoader runs again on every restart, so the contains check keeps labels from
            // repeating in the index bar.
            if (!mPrefix.contains("当前"))
                mPrefix.add("当前");

            if (mArguments.getHistoryCity()!=null && mArguments.getHistoryCity().size()>0) {
                specialItemCursor.addRow(new Object[]{rowId--, "历史", 1, ""});
                String jsonstr = new Gson().toJson(mArguments.getHistoryCity());
                // The content row carries the whole city list as a JSON array in extra_value; for
                // example, cities A and B become ["A","B"].
                specialItemCursor.addRow(new Object[]{rowId--, "历史", 0, jsonstr});
                if (!mPrefix.contains("历史"))
                    mPrefix.add("历史");
            }
            if (mArguments.getHotCity()!=null && mArguments.getHotCity().size()>0) {
                specialItemCursor.addRow(new Object[]{rowId--, "推荐", 1, ""});
                String jsonstr = new Gson().toJson(mArguments.getHotCity());
                specialItemCursor.addRow(new Object[]{rowId--, "推荐", 0, jsonstr});
                if (!mPrefix.contains("推荐"))
                    mPrefix.add("推荐");
            }

            // Null selection and arguments read every row, then group, having and order come from
            // the arguments.
            Cursor cursor = mDbUtils.findToCursor(mArguments.getTableClass(), null, null, mArguments.getGroupBy(), mArguments.getHaving(), mArguments.getOrderBy());
            // Section rows come first, so the table rows start after them in the adapter's
            // positions.
            Cursor mergedCursor = new MergeCursor(new Cursor[] { specialItemCursor, cursor });
            return new SQLiteCursorLoader(BaseCityListActivity.this, mergedCursor);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data)
        {
            // swapCursor hands back the old cursor without closing it.
            mListViewAdapter.swapCursor(data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader)
        {
            // changeCursor closes the cursor it replaces.
            mListViewAdapter.changeCursor(null);
        }
    };

    private LoaderManager.LoaderCallbacks<Cursor> mQueryLoadCallbacks = new LoaderManager.LoaderCallbacks<Cursor>()
    {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args)
        {

            // Clears the search adapter's row state before a new query is built.
            resetSearchList();
            String query = mQueryView.getText().toString().trim();

            String selectClause = "areaSearchName LIKE ? OR stationSearchName LIKE ?";
            // Wraps the trimmed text for a substring match, e.g. "ab" becomes "%ab%". The same
            // pattern is bound to both placeholders, so a row matches on either search column.
            // Text of only spaces trims to "%%", which matches every row whose column is not null.
            query = "%"+query+"%";
            // The table is fixed here rather than taken from getTableClass, and grouping is left
            // empty instead of using the arguments' groupBy.
            Cursor cursor = mDbUtils.findToCursor(BusDepartureStation.class, selectClause, new String[] {query, query}, "", mArguments.getHaving(), mArguments.getOrderBy());

            return new SQLiteCursorLoader(BaseCityListActivity.this, cursor);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data)
        {
            // changeCursor closes the previous result cursor. The list is shown only when the
            // query returned rows.
            mQueryResultAdapter.changeCursor(data);
            resetSearchList();
            if(data.getCount()>0)
            {
                mSearchListView.setVisibility(View.VISIBLE);
            }
            else
            {
                mSearchListView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader)
        {
            mQueryResultAdapter.changeCursor(null);
        }
    };

    /**
     * Sets mPositionViews and mLastAreaName back to their starting state and scrolls the results
     * to the top. This runs before each query and again after its results arrive.
     */
    private void resetSearchList() {
        mQueryResultAdapter.mPositionViews.clear();
        mQueryResultAdapter.mLastAreaName = ".";
        mSearchListView.setSelection(0);
    }

    /**
     * Posted 500 ms after the index bar is released, and removed again if it is pressed before
     * then.
     */
    private Runnable mDismissOverlayRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            mLetterLayout.setVisibility(View.GONE);
        }
    };
}
