/*
 * Runs the bus home screen, where the user picks departure and arrival cities and a travel date,
 * then starts a search and saves the city pair to a local search history. The two station text
 * views hold the shared state. They are filled from the latest saved search, then from fragment
 * arguments, then from saved instance state. After that they are overwritten by history taps, the
 * swap arrow and city picker results. The saved history is read from the database into two
 * adapters, a vertical list and a single-choice tag layout, and reloaded after each search or
 * deletion. A news request fills a scrolling bulletin whose items open either a native article or
 * a web page.
 */
package com.fenmebex.yichang.bus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.hhl.library.FlowTagLayout;
import com.hhl.library.OnInitSelectedPosition;
import com.hhl.library.OnTagSelectListener;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.library.orm.sqlite.DbUtils;
import com.fenmebex.library.ui.freerecyclerview.DividerItemDecoration;
import com.fenmebex.library.ui.stylestring.StyleString;
import com.fenmebex.library.ui.stylestring.StyleStringBuilder;
import com.fenmebex.library.utils.UiUtils;
import com.fenmebex.yichang.BaseFragment;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.bus.buslist.BusSearchResultActivity;
import com.fenmebex.yichang.common.datetime.DateTimeUtils;
import com.fenmebex.yichang.common.widget.marqueeview.MarqueeView;
import com.fenmebex.yichang.common.widget.scrollad.AdView;
import com.fenmebex.yichang.database.DbFactory;
import com.fenmebex.yichang.database.tables.BusSearchHistory;
import com.fenmebex.yichang.databinding.FragmentBusHomeBinding;
import com.fenmebex.yichang.hybrid.StartCommand;
import com.fenmebex.yichang.hybrid.ui.HybridWebViewActivity;
import com.fenmebex.yichang.main.CalendarSelectActivity;
import com.fenmebex.yichang.main.homepage.MainActivity;
import com.fenmebex.yichang.news.NewsContentActivity;
import com.fenmebex.yichang.utils.DateFormatter;
import com.fenmebex.yichang.webservice.newshandler.GetNewsList2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * One onClick serves all six tappable controls registered in onViewCreated and dispatches on the
 * view id.
 */
public class BusHomeFragment extends BaseFragment implements View.OnClickListener {

    private FragmentBusHomeBinding mBinding;

    /**
     * Bundle keys for the two station names, used both for fragment arguments and for saved
     * instance state, so onViewCreated, onActivityCreated and onSaveInstanceState all share them.
     */
    private static final String EXTRA_START_CITY = "extra_start_city";
    private static final String EXTRA_END_CITY = "extra_end_city";
    /**
     * Both adapters receive the same history list in initHistory: this one drives the
     * RecyclerView, and mHistoryAdapter drives the tag layout.
     */
    private BusCityHistoryAdapter mCityHistoryAdapter;
    HistoryAdapter mHistoryAdapter;

    /**
     * Created in onCreate so it exists before onViewCreated reads history; also used by search and
     * delete.
     */
    private DbUtils mDbUtils;
    /**
     * Date passed with each search. It defaults in onViewCreated, is replaced by the calendar
     * result, and is moved up to now when it is in the past and the date picker opens.
     */
    private Date mDateChosen; // 选择的出发时间

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDbUtils = DbFactory.getDbUtils(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_bus_home, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBinding.bulletinBar.initialize(mActivity, "1");
        mBinding.adview.initNewsBanners();
        mBinding.adview.setImageClickCallBack(new AdView.ImageClickListener() {
            @Override
            public void onClick(int position) {
                // The banner's tag must hold the news items in the same order as the banner
                // images, because the clicked position indexes straight into this list.
                List<GetNewsList2.NewsContent2> adPictures = (List<GetNewsList2.NewsContent2>) mBinding.adview.getTag();
                String url = adPictures.get(position).link;
                String newsTitle = adPictures.get(position).newsTitle;
                // An isjump of "0" opens the native article by newsId; any other value opens the
                // item's link in the hybrid web view.
                if (adPictures.get(position).isjump.equals("0")){
                    String newsId = adPictures.get(position).newsId;
                    NewsContentActivity.startActivity(getActivity(), newsId, "");
                    Log.d("bushome", "onClick:isjump ");
                }else {
                    StartCommand startCommand = new StartCommand(url);

                    HybridWebViewActivity.openActivity(getActivity(), startCommand, "");
                    Log.d("bushome", "onClick:isjumpfalse ");
                }
            }
        });
        mCityHistoryAdapter = new BusCityHistoryAdapter();
        mHistoryAdapter = new HistoryAdapter<BusSearchHistory>(getContext());

        mBinding.rvBusHomeHistory.setLayoutManager(new LinearLayoutManager(mActivity));
        mBinding.rvBusHomeHistory.addItemDecoration(new DividerItemDecoration());
        mBinding.rvBusHomeHistory.setAdapter(mCityHistoryAdapter);

        // Single-check mode means a selection reports at most one position, so the loop below
        // copies one history pair into the station fields.
        mBinding.ftlBusHomeHistory.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);
        mBinding.ftlBusHomeHistory.setAdapter(mHistoryAdapter);
        mBinding.ftlBusHomeHistory.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // An empty selection, as when a tag is deselected, leaves both station fields
                // unchanged.
                if (selectedList != null && selectedList.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i : selectedList) {
                        BusSearchHistory item = (BusSearchHistory) parent.getAdapter().getItem(i);
                        String startCity = item.startCity;
                        String endCity = item.endCity;
                        mBinding.tvStartStation.setText(startCity);
                        mBinding.tvArriveStation.setText(endCity);
                    }
                }
            }
        });

        mBinding.llSetStation.setOnClickListener(this);
        mBinding.llArriveStation.setOnClickListener(this);
        mBinding.ivChangeArrow.setOnClickListener(this);
        mBinding.llSelectDate.setOnClickListener(this);
        mBinding.btSearch.setOnClickListener(this);
        mBinding.llBusHomeYouhuiquan.setOnClickListener(this);

        // The hour is read in GMT+8 whatever the device zone is. At 19:30 the default becomes
        // tomorrow at the same time of day; at 17:59 it stays today.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        if (calendar.get(Calendar.HOUR_OF_DAY) >= 18) {  // 晚上6点后默认第二天
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        mDateChosen = calendar.getTime();
        // A null holiday makes getDate show the short weekday text after the date.
        mBinding.tvSetTime.setText(getDate(mDateChosen, null));
        mBinding.tvSetTimeweek.setText(getDateWeek(mDateChosen));


        // Order matters: initData first fills the stations from the latest saved search, and the
        // arguments below replace only non-empty values, so a city passed in by the caller wins
        // over history.
        initData();
        initHistory();

        Bundle bundle = getArguments();
        String startCity = bundle.getString(EXTRA_START_CITY);
        String endCity = bundle.getString(EXTRA_END_CITY);

        if (!TextUtils.isEmpty(startCity)) {
            mBinding.tvStartStation.setText(startCity);
        }

        if (!TextUtils.isEmpty(endCity)) {
            mBinding.tvArriveStation.setText(endCity);
        }
        getNewsListData();
    }

    public void getNewsListData() {
        GetNewsList2.ReqBody reqBody = new GetNewsList2.ReqBody();
        HttpTask<GetNewsList2.ResBody> httpTask = new HttpTask<GetNewsList2.ResBody>(this, reqBody) {

            @Override
            protected void onSuccess(SuccessContent<GetNewsList2.ResBody> successContent) {
                super.onSuccess(successContent);
                final GetNewsList2.ResBody resBody = successContent.getResponse().getBody();

                // With a non-empty list, the horn icon, marquee and arrow are shown and each title
                // becomes one marquee line in list order, so a marquee position is also an index
                // into resBody.newsList; a null or empty list hides all three views.
                if (resBody.newsList != null && resBody.newsList.size()>0) {
                    mBinding.ivlaba.setVisibility(View.VISIBLE);
                    mBinding.marqueeView.setVisibility(View.VISIBLE);
                    mBinding.ivtoright.setVisibility(View.VISIBLE);
                    List<String> items = new ArrayList<>();
                    for (GetNewsList2.NewsContent2 newsContents : resBody.newsList) {
                        items.add(newsContents.newsTitle);
                    }
                    mBinding.marqueeView.startWithList(items);
                    mBinding.marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, TextView textView) {
                            // "0" opens the native article, "1" opens the link in the web view
                            // titled 公告, and any other isjump value makes the click do nothing.
                            if (resBody.newsList.get(position).isjump.equals("0")){
                                String newsId = resBody.newsList.get(position).newsId;
                                String newsTitle = resBody.newsList.get(position).newsTitle;
                                NewsContentActivity.startActivity(getActivity(), newsId, "");
                            } else if (resBody.newsList.get(position).isjump.equals("1")){
                                StartCommand startCommand = new StartCommand(resBody.newsList.get(position).link);
                                HybridWebViewActivity.openActivity(getActivity(), startCommand, "公告");
                            }
                        }
                    });
                }else {
                    mBinding.ivlaba.setVisibility(View.GONE);
                    mBinding.marqueeView.setVisibility(View.GONE);
                    mBinding.ivtoright.setVisibility(View.GONE);
                }


            }


        };
        httpTask.ignoreError();
        httpTask.startRequest(true);


    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onViewCreated, so on recreation the saved station names overwrite the
        // values from history and arguments; empty saved values are skipped.
        if (savedInstanceState != null) {
            String startStation = savedInstanceState.getString(EXTRA_START_CITY);
            String endStation = savedInstanceState.getString(EXTRA_END_CITY);

            if (!TextUtils.isEmpty(startStation)) {
                mBinding.tvStartStation.setText(startStation);
            }

            if (!TextUtils.isEmpty(endStation)) {
                mBinding.tvArriveStation.setText(endStation);
            }
        }
        // Only when hosted by MainActivity is the bus tab name passed to setCachedTabId.
        if (getActivity() != null && getActivity() instanceof MainActivity){
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.setCachedTabId(getString(R.string.main_bottom_tab_name_bus_home));

        }
    }

    private void initData() {
        // With no saved search, both fields are cleared to empty strings, which the arrive-station
        // and search clicks treat as not chosen.
        BusSearchHistory lastSearchHistory = BusSearchHistory.getLastSearchHistory(mDbUtils);
        if (lastSearchHistory == null) {
            mBinding.tvStartStation.setText("");
            mBinding.tvArriveStation.setText("");
        } else {
            mBinding.tvStartStation.setText(lastSearchHistory.startCity);
            mBinding.tvArriveStation.setText(lastSearchHistory.endCity);
        }
    }

    private void initHistory() {
        ArrayList<BusSearchHistory> histories = BusSearchHistory.getAllSearchHistory(mDbUtils);
        // A null or empty list only hides the section and returns early, so both adapters keep
        // their previous rows while hidden, for example after the last entry is deleted.
        if (histories == null || histories.size() == 0) {
            mBinding.llBusHomeHistory.setVisibility(View.GONE);
            return;
        }
        mBinding.llBusHomeHistory.setVisibility(View.VISIBLE);
        // setHistories keeps the given list reference, while clearAndAddAll copies the entries
        // into the tag adapter's own list.
        mCityHistoryAdapter.setHistories(histories);
        mHistoryAdapter.clearAndAddAll(histories);
        // Scrolls back to the top and makes the list non-focusable, so the list does not take
        // focus and scroll itself into view inside the scroll view.
        mBinding.svBusHome.scrollTo(0, 0);
        mBinding.rvBusHomeHistory.setFocusable(false);
    }


    /**
     * Builds the date in the primary color, a space, then either the holiday text or the short
     * weekday in the list text size and red. A non-empty holiday replaces the weekday, and a null
     * date returns null.
     */
    private Spanned getDate(Date date, String holiday) {
        if (date == null) {
            return null;
        }

        StyleStringBuilder ssb = new StyleStringBuilder();

        String dateStr = DateFormatter.getDateFormatStr(mActivity, date);
        ssb.append(new StyleString(dateStr).setTextColor(getResources().getColor(R.color.primary)));

        ssb.append(" ");


        String weekStr = TextUtils.isEmpty(holiday) ? DateFormatter.getWeekFormatStrNoWeek(mActivity, date) : holiday;
        ssb.append(new StyleString(weekStr).setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_list)).setTextColor(getResources().getColor(R.color.red)));
        return ssb.build();
    }

    /**
     * Returns only the weekday text from DateTimeUtils.getWeek, in the list text size and primary
     * color; a null date returns null.
     */
    private Spanned getDateWeek(Date date) {
        if (date == null) {
            return null;
        }

        StyleStringBuilder ssb = new StyleStringBuilder();

        String dateStr = DateFormatter.getDateFormatStr(mActivity, date);


        String weekStr = DateTimeUtils.getWeek(date, false);
        ssb.append(new StyleString(weekStr).setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_list)).setTextColor(getResources().getColor(R.color.primary)));
        return ssb.build();
    }


    @Override
    public void onClick(View v) {
        // Station names are read from the text views at click time, so those views are the single
        // source of truth for every action below.
        final String startStation = mBinding.tvStartStation.getText().toString();
        final String endStation = mBinding.tvArriveStation.getText().toString();

        switch (v.getId()) {
            case R.id.ll_set_station:
                BusDepartureCityListActivity.startActivity(getActivity(), startStation, MainActivity.REQUEST_CODE_CHOSE_START_CITY);
                break;

            case R.id.ll_arrive_station:
                // The destination picker is given the start city, so it is blocked with a toast
                // until a departure city is set.
                if (TextUtils.isEmpty(startStation)) {
                    UiUtils.showToast(getActivity(), R.string.bus_home_departure_city_empty_tips);
                    break;
                }
                BusDestinationCityListActivity.startActivity(getActivity(), startStation, endStation, MainActivity.REQUEST_CODE_CHOSE_END_CITY);
                break;

            case R.id.iv_change_arrow:
                // Swaps the two names as shown, including empty ones.
                mBinding.tvArriveStation.setText(startStation);
                mBinding.tvStartStation.setText(endStation);
                break;

            case R.id.ll_select_date:
                Date currentDate = new Date();
                // A null or past chosen date is moved to now before the calendar opens, so the
                // calendar never gets an earlier date as its current selection.
                if (mDateChosen == null || mDateChosen.before(currentDate))
                    mDateChosen = currentDate;
                // Started through mActivity with a MainActivity request code; the result arrives
                // in onActivityResult below under REQUEST_CODE_CHOSE_DATE.
                CalendarSelectActivity.startActivityForResult(mActivity, MainActivity.REQUEST_CODE_CHOSE_DATE, new Date(), startStation, mDateChosen);

                break;

            case R.id.bt_search:
                if (TextUtils.isEmpty(startStation)) {
                    UiUtils.showToast(getActivity(), R.string.bus_home_departure_city_empty_tips);
                    break;
                }
                if (TextUtils.isEmpty(endStation)) {
                    UiUtils.showToast(getActivity(), R.string.bus_home_destination_city_empty_tips);
                    break;
                }
                // Both cities must be non-empty, checked above. The pair is saved or updated in
                // history before the result screen starts.
                BusSearchHistory history = new BusSearchHistory();
                history.startCity = startStation;
                history.endCity = endStation;
                BusSearchHistory.addOrUpdate(mDbUtils, history);

                BusSearchResultActivity.ActivityRequest request = new BusSearchResultActivity.ActivityRequest();
                request.startCity = startStation;
                request.endCity = endStation;
                request.time = mDateChosen;

                BusSearchResultActivity.startActivity(getActivity(), request);
                // Reloads both history views so the pair just searched shows up at once.
                initHistory();
                break;

            case R.id.ll_bus_home_youhuiquan:

                Toast.makeText(getActivity(), "此功能暂未上线，敬请期待!", Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored and the current values stay. The request code decides which
        // field is updated.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == MainActivity.REQUEST_CODE_CHOSE_DATE) {
                mDateChosen = CalendarSelectActivity.getActivityResult(data).selectedDate;
                // The holiday may be empty, in which case getDate falls back to the short weekday.
                String holiday = CalendarSelectActivity.getActivityResult(data).holiday;
                mBinding.tvSetTime.setText(getDate(mDateChosen, holiday));
                mBinding.tvSetTimeweek.setText(getDateWeek(mDateChosen));
            } else if (requestCode == MainActivity.REQUEST_CODE_CHOSE_START_CITY) {
                String startCity = BusDepartureCityListActivity.getActivityResult(data).selectedCity;
                mBinding.tvStartStation.setText(startCity);
            } else if (requestCode == MainActivity.REQUEST_CODE_CHOSE_END_CITY) {
                String endCity = BusDestinationCityListActivity.getActivityResult(data).destinationCity;
                mBinding.tvArriveStation.setText(endCity);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }

        // Guards against saving before the binding exists; the names go under the same keys that
        // onActivityCreated reads back.
        if (mBinding != null && mBinding.tvStartStation != null && mBinding.tvArriveStation != null) {
            String startStation = mBinding.tvStartStation.getText().toString();
            String endStation = mBinding.tvArriveStation.getText().toString();
            outState.putString(EXTRA_START_CITY, startStation);
            outState.putString(EXTRA_END_CITY, endStation);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Vertical history list: a tap fills both station fields, and a long press asks to confirm
     * before deleting that pair.
     */
    class BusCityHistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {

        List<BusSearchHistory> histories = new ArrayList<>();

        void setHistories(List<BusSearchHistory> histories) {
            // Replaces the list reference without copying and redraws every row.
            this.histories = histories;
            notifyDataSetChanged();
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_bus_search_history, parent, false));
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {
            // Uses the holder's current adapter position rather than the bound one. Null cities
            // are shown as empty text.
            final BusSearchHistory history = histories.get(holder.getAdapterPosition());
            holder.binding.tvStartCity.setText(history.startCity == null ? "" : history.startCity);
            holder.binding.tvEndCity.setText(history.endCity == null ? "" : history.endCity);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Copies the row's pair into the station fields as stored, including null
                    // values.
                    final String startCity = history.startCity;
                    final String endCity = history.endCity;
                    mBinding.tvStartStation.setText(startCity);
                    mBinding.tvArriveStation.setText(endCity);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                    builder.setMessage(R.string.bus_home_delete_history_confirm);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes by the start and end city pair, then reloads history; if
                            // nothing is left, the section is hidden.
                            BusSearchHistory.deleteHistory(mDbUtils, history.startCity, history.endCity);
                            initHistory();
                        }
                    });
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.show();
                    return false;
                }
            });
        }

        @Override
        public int getItemCount() {
            return histories.size();
        }
    }

    /**
     * Tag-layout adapter over a generic list. Only BusSearchHistory items get city text; any other
     * type yields a tag with blank text.
     */
    public class HistoryAdapter<T> extends BaseAdapter implements OnInitSelectedPosition {
        private final Context mContext;
        private final List<T> mDataList;

        public HistoryAdapter(Context context) {
            this.mContext = context;
            mDataList = new ArrayList<>();
        }

        public int getCount() {
            return mDataList.size();
        }

        public Object getItem(int i) {
            return mDataList.get(i);
        }

        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new tag view is inflated for every position, and the row's two city fields are
            // filled only when the item is a BusSearchHistory.
            View tagView = LayoutInflater.from(mContext).inflate(R.layout.item_home_bus_search_history2, null);
            TextView tvStartCity = (TextView) tagView.findViewById(R.id.tv_start_city);
            TextView tvEndCity = (TextView) tagView.findViewById(R.id.tv_end_city);
            T item = mDataList.get(position);
            if (item instanceof BusSearchHistory) {
                tvStartCity.setText(((BusSearchHistory) item).startCity);
                tvEndCity.setText(((BusSearchHistory) item).endCity);

            }
            return tagView;
        }

        /*
          * 在原有的数据基础上添加新数据
          */
        public void onlyAddAll(List<T> datas) {
            // Appends to the current items and notifies the tag layout.
            mDataList.addAll(datas);
            notifyDataSetChanged();
        }

        /*
         * 先清除再添加
         */
        public void clearAndAddAll(List<T> datas) {
            // Clearing first makes the list mirror the given one exactly before the append
            // refreshes the layout.
            mDataList.clear();
            onlyAddAll(datas);

        }

        /*
         * 判断是否为选中状态的位置，根据情况添加自定义逻辑，有返回true的就会被默认选中，没有就不选
         */
        public boolean isSelectedPosition(int position) {

            // Reports even positions as selected at first: positions 0, 2 and 4 return true, while
            // 1 and 3 return false.
            return position % 2 == 0;
        }
    }
}
