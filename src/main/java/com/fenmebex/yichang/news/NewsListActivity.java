/*
 * Shows the news list for one category. The intent supplies the category id and name, initView
 * sets up the list, stateful layout and pull-to-refresh, and initData requests GetNewsList for
 * that id. initData runs on first create, on a click of the stateful layout and on refresh, and
 * each success replaces the adapter's whole list. Tapping a row opens NewsContentActivity with the
 * item's id and this category name.
 */
package com.fenmebex.yichang.news;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.library.httpservice.uiconfig.StatefulLayoutConfig;
import com.fenmebex.library.httpservice.uiconfig.SwipeRefreshLayoutConfig;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.databinding.ActivityNewsListBinding;
import com.fenmebex.yichang.webservice.newshandler.GetNewsContent;
import com.fenmebex.yichang.webservice.newshandler.GetNewsList;

import java.util.ArrayList;
import java.util.List;

public class NewsListActivity extends BaseActivity {

    private static final String EXTRA_DATA_CATEGORY_ID = "extra_data_category_id";
    /**
     * Public because both content screens read the category name with this key.
     */
    public static final String EXTRA_DATA_CATEGORY_NAME = "extra_data_category_name";
    private NewsListAdapter mAdapter;
    private String mCategoryId;
    private String mCategoryName;

    public static void startActivity(Activity activity, String categoryId, String categoryName) {
        Intent intent = new Intent(activity, NewsListActivity.class);
        intent.putExtra(EXTRA_DATA_CATEGORY_ID, categoryId);
        intent.putExtra(EXTRA_DATA_CATEGORY_NAME, categoryName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityNewsListBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_news_list);
        mCategoryId = getIntent().getStringExtra(EXTRA_DATA_CATEGORY_ID);
        mCategoryName = getIntent().getStringExtra(EXTRA_DATA_CATEGORY_NAME);
        // Both extras are read first, since initView sets the title from mCategoryName and
        // initData sends mCategoryId.
        initView(binding);
        initData();
    }

    private void initView(ActivityNewsListBinding binding) {
        mAdapter = new NewsListAdapter();

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        binding.recyclerView.setAdapter(mAdapter);

        // Clicking the stateful layout reruns the same request.
        bindStatefulLayout(binding.statefulLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        // Pull to refresh also reruns initData, which fetches the whole list again.
        bindSwipeRefreshLayout(binding.swipeRefreshLayout, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        setTitle(mCategoryName);
    }

    private void initData() {
        GetNewsList.ReqBody reqBody = new GetNewsList.ReqBody();
        reqBody.categoryId = mCategoryId;

        // A new task is built on every call, so each retry or refresh gets its own configs before
        // startRequest.
        HttpTask<GetNewsList.ResBody> task = new HttpTask<GetNewsList.ResBody>(this, reqBody) {
            @Override
            protected void onSuccess(SuccessContent<GetNewsList.ResBody> successContent) {
                super.onSuccess(successContent);
                // The whole list is replaced with the response's newsList.
                mAdapter.setContents(successContent.getResponse().getBody().newsList);
            }
        };
        task.appendUIConfig(StatefulLayoutConfig.build());
        task.appendUIConfig(SwipeRefreshLayoutConfig.build());
        task.startRequest();
    }

    class NewsListAdapter extends RecyclerView.Adapter<NewsListViewHolder> {
        private List<GetNewsContent.NewsContent> mContents = new ArrayList<>();

        /**
         * Keeps the passed list, not a copy, and redraws all rows.
         */
        public void setContents(List<GetNewsContent.NewsContent> contents) {
            mContents = contents;
            notifyDataSetChanged();
        }

        @Override
        public NewsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NewsListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_list, parent, false));
        }

        @Override
        public void onBindViewHolder(NewsListViewHolder holder, int position) {
            // Held as final so the click listener keeps this row's item.
            final GetNewsContent.NewsContent content = mContents.get(position);

            holder.binding.tvTitle.setText(content.newsTitle);
            holder.binding.tvTime.setText(content.newsCreateTime);
            // Hides the divider only on the last row: with 5 items, position 4 hides it and
            // positions 0 to 3 show it.
            holder.binding.ivDivider.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the category name on so the article screen keeps the same title.
                    NewsContentActivity.startActivity(NewsListActivity.this, content.newsId, mCategoryName);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mContents.size();
        }
    }

}
