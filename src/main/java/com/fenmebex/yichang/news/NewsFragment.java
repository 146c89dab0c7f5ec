/*
 * Lists the news categories from bundled resources. The titles, urls and images arrays are read
 * into item models and handed to a RecyclerView adapter. The adapter is created in onCreate,
 * attached to the list in onViewCreated and filled in onActivityCreated, which also records this
 * tab as the cached tab when the host is MainActivity. Tapping a row opens NewsListActivity with
 * that row's generated id and title.
 */
package com.fenmebex.yichang.news;

import android.content.res.TypedArray;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenmebex.library.ui.freerecyclerview.DividerItemDecoration;
import com.fenmebex.yichang.BaseFragment;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.databinding.FragmentNewsBinding;
import com.fenmebex.yichang.databinding.ItemNewsBinding;
import com.fenmebex.yichang.main.homepage.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment {

    private FragmentNewsBinding mBinding;
    private NewsAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment, so it outlives a rebuilt view, and onViewCreated reattaches
        // it each time.
        mAdapter = new NewsAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_news, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mBinding.recyclerView.addItemDecoration(new DividerItemDecoration());
        mBinding.recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null && getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            // Only a MainActivity host has its cached tab id set; any other host just gets the
            // data loaded.
            mainActivity.setCachedTabId(getString(R.string.main_bottom_tab_name_information));
        }

        loadData();
    }

    /**
     * The titles array sets the row count, so urls and images need at least as many entries. Ids
     * are positions counted from 1: three titles give ids "1", "2" and "3".
     */
    private void loadData() {
        String[] titles = getResources().getStringArray(R.array.news_item_titles);
        String[] urls = getResources().getStringArray(R.array.news_item_urls);
        TypedArray images = null;
        try {
            images = getResources().obtainTypedArray(R.array.news_item_images);

            List<ItemModel> models = new ArrayList<>();
            for (int i = 0; i < titles.length; ++i) {
                ItemModel model = new ItemModel();
                model.id = String.valueOf(i + 1);
                model.url = urls[i];
                model.title = titles[i];
                // An entry that is not a resource yields 0.
                model.image = images.getResourceId(i, 0);

                models.add(model);
            }

            mAdapter.setModels(models);
        } finally {
            if (images != null) {
                images.recycle();
            }
        }
    }

    class NewsAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
        private List<ItemModel> models = new ArrayList<>();

        /**
         * Keeps the given list itself rather than a copy, then redraws every row.
         */
        void setModels(List<ItemModel> models) {
            this.models = models;
            notifyDataSetChanged();
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false));
        }

        @Override
        public void onBindViewHolder(final CategoryViewHolder holder, int position) {
            final ItemModel model = models.get(position);

            holder.binding.ivItemNews.setImageResource(model.image);
            holder.binding.tvItemNewsTitle.setText(model.title);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The generated position id is passed as the category id, and the title as the
                    // category name.
                    NewsListActivity.startActivity(mActivity, model.id, model.title);
                }
            });
        }

        @Override
        public int getItemCount() {
            return models.size();
        }
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        public ItemNewsBinding binding;

        CategoryViewHolder(View itemView) {
            super(itemView);
            // Binds the item_news layout once per holder, so later binds reuse its views.
            binding = DataBindingUtil.bind(itemView);
        }
    }

    class ItemModel {
        String id;
        String url;
        String title;
        int image;
    }
}
