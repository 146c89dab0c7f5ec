/*
 * Lists the bus schedules for one route and day, lets the user re-query by date, sort order and
 * filter categories, and leads a chosen schedule to booking or to rebooking an existing ticket.
 * onCreate reads an ActivityRequest and takes the cities and date from it, or from the original
 * ticket when rebooking. initWidget then wires the views, and initData sends the first query.
 * Every date, sort, filter, refresh and retry callback edits the one shared mReqBody and calls
 * getScheduleData, which fills the adapter, the map station list and the filter popup. Tapping a
 * bookable row calls getBusScheduleDetail to re-check that schedule. It then reloads the list,
 * opens the rebooking screen, or goes to the order form through login if needed.
 */
package com.fenmebex.yichang.bus.buslist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dn.tim.StationMapActivity;
import com.fenmebex.library.httpservice.response.Header;
import com.fenmebex.library.httpservice.threadtask.ErrorContent;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.library.httpservice.uiconfig.PagingConfig;
import com.fenmebex.library.httpservice.uiconfig.StatefulLayoutConfig;
import com.fenmebex.library.httpservice.uiconfig.SwipeRefreshLayoutConfig;
import com.fenmebex.library.httpservice.utils.JsonUtils;
import com.fenmebex.library.ui.freerecyclerview.DividerItemDecoration;
import com.fenmebex.library.ui.freerecyclerview.FreeRecyclerView;
import com.fenmebex.library.ui.freerecyclerview.FreeRecyclerViewAdapter;
import com.fenmebex.library.ui.stylestring.StyleString;
import com.fenmebex.library.ui.stylestring.StyleStringBuilder;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.bus.BusTokenUtils;
import com.fenmebex.yichang.bus.EndorseTicketActivity;
import com.fenmebex.yichang.bus.orderwrite.BusOrderWriteActivity;
import com.fenmebex.yichang.common.CachePrefs;
import com.fenmebex.yichang.common.datetime.DateTimeUtils;
import com.fenmebex.yichang.databinding.ActivityBusSearchResultBinding;
import com.fenmebex.yichang.main.CalendarSelectActivity;
import com.fenmebex.yichang.main.LoginActivity;
import com.fenmebex.yichang.utils.MoneyFormatter;
import com.fenmebex.yichang.webservice.busqueryhandler.GetBusSchedule;
import com.fenmebex.yichang.webservice.busqueryhandler.GetBusScheduleDetail;
import com.fenmebex.yichang.webservice.orderhandler.GetBusOrderDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BusSearchResultActivity extends BaseActivity {

    /**
     * Intent key for the serialized ActivityRequest: startActivity writes it and onCreate reads it
     * back.
     */
    private static final String EXTRA_ACTIVITY_REQUEST = "extra_activity_request";
    public static final String EVENT_TAG = "cbd_004";
    private SearchResultAdapter mAdapter;
    private ActivityBusSearchResultBinding mBinding;
    private ActivityRequest mActivityRequest;
    /**
     * Shared request body that is never rebuilt. Each callback overwrites only its own fields, so
     * settings carry over between queries: a sort chosen earlier is kept when the date changes
     * later.
     */
    private GetBusSchedule.ReqBody mReqBody = new GetBusSchedule.ReqBody();
    private BusScreenPopWindow busScreenPopWindow;
    /**
     * Filter categories from the last full (not load-more) response. screenMore does nothing while
     * this is null or empty.
     */
    private List<GetBusSchedule.Category> mPopCategory;
    private static final int REQUEST_CODE_TIME = 101;//日历选择
    private static final int REQUEST_CODE_LOGIN = 102;//登陆
    /**
     * Built once by getCategoryList and reused on every later call, so that method's contains
     * checks find these same objects and do not add them twice.
     */
    private GetBusSchedule.Category categoryPrice;
    private GetBusSchedule.Category categoryTime;
    /**
     * Schedule that last passed the detail check in normal (not rebooking) mode. onActivityResult
     * uses it to resume booking after a successful login.
     */
    private GetBusSchedule.Schedule mSchedule;
    private String mStartCity;
    private String mEndCity;
    /**
     * Starting date for the date view: the original ticket's departure when rebooking, otherwise
     * the requested time, or now when none is given.
     */
    private Date mCurrentDate;
    private int mOrderPosition;

    /**
     * Launch parameters. When isEndorse is true, cities and date come from schedule (the original
     * ticket) and startCity, endCity and time are not read. originalOrderId is passed on to the
     * rebooking screen.
     */
    public static class ActivityRequest implements Serializable {
        public String startCity;
        public String endCity;
        public Date time;
        public boolean isEndorse;
        public GetBusOrderDetail.TicketInfo schedule;
        public String originalOrderId;
    }

    public static void startActivity(Activity activity, ActivityRequest activityRequest) {
        Intent intent = new Intent(activity, BusSearchResultActivity.class);
        intent.putExtra(EXTRA_ACTIVITY_REQUEST, activityRequest);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideToolbar = false;
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_bus_search_result);
        // Precondition: the activity must be started through startActivity above. Without this
        // extra, mActivityRequest is null and the next line throws.
        mActivityRequest = (ActivityRequest) getIntent().getSerializableExtra(EXTRA_ACTIVITY_REQUEST);
        if (mActivityRequest.isEndorse) {
            mStartCity = mActivityRequest.schedule.departure;
            mEndCity = mActivityRequest.schedule.destination;
            // The original ticket's departure datetime string is parsed so the search opens on the
            // same day.
            mCurrentDate = DateTimeUtils.parseFromDatetime(mActivityRequest.schedule.dptDateTime);

        } else {
            mStartCity = mActivityRequest.startCity;
            mEndCity = mActivityRequest.endCity;
            if (mActivityRequest.time == null) {
                mCurrentDate = new Date();
            } else {
                mCurrentDate = mActivityRequest.time;
            }
        }

        // Order matters: initData reads the date that initWidget puts into the date view, and the
        // first response needs the adapter and popup window that initWidget creates.
        initWidget();
        initData();
    }

    private void initWidget() {
        mAdapter = new SearchResultAdapter();
        bindRecyclerViewAdapter(mAdapter);
        // chose() always stores the picked day in the request, but only reloads when refresh is
        // set. pressDateChosen opens the calendar from today to today plus mDaysLimit days, with
        // the current choice preselected. The result comes back through onActivityResult with
        // REQUEST_CODE_TIME.
        mBinding.viewChosenDate.setDateCallBack(new ChoseDateView.DateCallBack() {
            @Override
            public void chose(Date chosenDate, boolean refresh) {
                mReqBody.dptDate = DateTimeUtils.formatWithoutTime(chosenDate);
                if (refresh) {
                    getScheduleData(false);
                }
            }

            @Override
            public void pressDateChosen() {
                Date date = new Date();
                Date dateLater = DateTimeUtils.getDateLater(date, mBinding.viewChosenDate.mDaysLimit);
                CalendarSelectActivity.startActivityForResult(BusSearchResultActivity.this, REQUEST_CODE_TIME, date, dateLater, mBinding.viewChosenDate.getCurrentDateChosen());
            }
        });
        // Must happen before initData, which formats this same date into mReqBody.dptDate.
        mBinding.viewChosenDate.setCurrentDateChosen(mCurrentDate);
        mBinding.viewChosenDate.setCity(mStartCity);

        mBinding.searchFilterView.setScreenCallBack(new SearchFilterView.ScreenCallBack() {
            @Override
            public void screenStart(boolean isArrowUp) {//点击时间箭头
                // Sort codes used throughout: time ascending 0, descending 1, price ascending 2,
                // descending 3. Up arrow selects the even code.
                mReqBody.sortType = String.valueOf(isArrowUp ? 0 : 1);
                getScheduleData(false);
            }

            @Override
            public void screenPrice(boolean isArrowUp) {//点击价格箭头
                mReqBody.sortType = String.valueOf(isArrowUp ? 2 : 3);
                getScheduleData(false);
            }

            @Override
            public void screenMore() {//筛选按钮
                // The popup only has content after a response has supplied categories.
                if (mPopCategory == null || mPopCategory.size() == 0) return;
                busScreenPopWindow.showAsPopUp(BusSearchResultActivity.this,mBinding.searchFilterView);
            }
        });

        mBinding.tvShaixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //从底部弹出筛选框
                busScreenPopWindow.showAsPopupFromBottom(BusSearchResultActivity.this, mBinding.statefulLayout);
            }
        });


        // Custom empty state: its button closes this screen instead of retrying.
        View vNoResult = LayoutInflater.from(this).inflate(R.layout.layout_default_no_result2, null);
        ((ImageView) vNoResult.findViewById(R.id.noResultIcon)).setImageResource(R.drawable.ic_no_result2);
        Button btn = (Button) vNoResult.findViewById(R.id.noResultButton);
        btn.setText("返回");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) vNoResult.findViewById(R.id.noResultText)).setText("抱歉没有查到可售班次\t\n你可以查询其他班车");
        mBinding.statefulLayout.setNoResultLayout(vNoResult);

        // The retry action of the stateful layout runs a full reload, not a load-more.
        bindStatefulLayout(mBinding.statefulLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getScheduleData(false);
            }
        });

        bindSwipeRefreshLayout(mBinding.swipeRefreshLayout, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getScheduleData(false);
            }
        });
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mBinding.recyclerView.addItemDecoration(new DividerItemDecoration());
        mBinding.recyclerView.setAdapter(mAdapter);
        // Load-more is the only caller that passes true to getScheduleData.
        mBinding.recyclerView.setOnLoadMoreListener(new FreeRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getScheduleData(true);
            }
        });

        // The floating filter/map bar is hidden while the list is dragged or flinging and shown
        // again when scrolling stops.
        this.mBinding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE://滚动停止
                        mBinding.llShaixuanDitu.setVisibility(View.VISIBLE);
                        break;

                    case RecyclerView.SCROLL_STATE_DRAGGING://手指拖动中
                    case RecyclerView.SCROLL_STATE_SETTLING://惯性滚动中
                        mBinding.llShaixuanDitu.setVisibility(View.GONE);
                        break;

                }
            }
        });

        // Created after the callbacks above that use it. Those callbacks read the field only when
        // clicked, and resetPopWindow requires it to exist before the first response arrives.
        busScreenPopWindow = new BusScreenPopWindow(BusSearchResultActivity.this);

        busScreenPopWindow.setBusPopWindowListener(new BusScreenPopWindow.BusPopWindowListener() {

            @Override
            public void confirm() {//点击筛选中的确定
                // The popup's selection replaces the whole category list, then the list reloads
                // from scratch.
                mReqBody.categoryList = busScreenPopWindow.getScreenResult();
                getScheduleData(false);
            }

            @Override
            public void dismiss() {//筛选框消失
                // Keeps the toolbar filter button's marked state in step with whether any popup
                // filter is still selected.
                boolean isChosen = busScreenPopWindow.getScreenResultStatus();
                if (isChosen) {
                    mBinding.searchFilterView.setScreenChose();
                } else {
                    mBinding.searchFilterView.resetScreen();
                }
            }

            @Override
            public void sortPrice(boolean isUp) {//从弹窗中点击排序
                //价格排序箭头点击的时候回调
                mReqBody.sortType = String.valueOf(isUp ? 2 : 3);
                Log.d("sortTime", "sortPrice:sortType " + mReqBody.sortType);
                getScheduleData(false);
            }

            @Override
            public void sortTime(boolean isUp) {//从弹窗中点击排序
                //时间排序箭头点击的时候回调
                mReqBody.sortType = String.valueOf(isUp ? 0 : 1);
                Log.d("sortTime", "sortTime:sortType " + mReqBody.sortType);
                getScheduleData(false);
            }
        });


        mBinding.titleback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Temporary text: initData later calls setTitle, which replaces it with the route title.
        mBinding.startcity.setText(mStartCity);

        mBinding.dingwei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 本机已有百度地图
                if (isAvailable(getApplicationContext(), "com.baidu.BaiduMap")) {
                    intentMap(mStartCity, mEndCity, mStartCity);
                } else {//无百度地图
                    intentWebMap(mStartCity, mEndCity, mStartCity);
                }
            }
        });
        mBinding.tvDitu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Map button works only after a response has supplied station coordinates.
                if(stationLonLatList != null && stationLonLatList.size()>0){
                    StationMapActivity.StartActivity(BusSearchResultActivity.this,stationLonLatList);
                }
            }
        });
    }

    /**
     * Station coordinates from the latest successful schedule response. It is null before the
     * first one and replaced on each success.
     */
    List<GetBusSchedule.StationLonLat> stationLonLatList;

    /**
     * 调起百度地图应用进行路线规划
     *
     * @param start 起点
     * @param end   终点
     * @param city  所在城市
     */
    public void intentMap(String start, String end, String city) {
        Intent intent = null;
        try {
            // Intent.getIntent parses an intent URI string. City names are inserted as given, and
            // any parse or launch failure is caught and only printed.
            intent = Intent.getIntent("intent://map/direction?" +
                    "origin=" + start +
                    "&destination=" + end + "&mode=driving" +
                    "&region=" + city +
                    "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用浏览器打开百度地图网页版进行路线规划
     *
     * @param start 起点
     * @param end   终点
     * @param city  所在城市
     */
    public void intentWebMap(String start, String end, String city) {
        // Web fallback: the origin is given by name only, after a placeholder coordinate pair, and
        // output=html asks for a page the browser can show.
        String uriString = "http://api.map.baidu.com/direction?" +
                "origin=" + "latlng:0,0|" +
                "name:" + start +
                "&destination=" + end +
                "&mode=driving" +
                "&region=" + city +
                "&output=html" +
                "&src=DemoApp";
        Uri uri = Uri.parse(uriString);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * 检查手机上是否安装了指定的软件
     */
    public static boolean isAvailable(Context context, String packageName) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        // 用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        // 从pinfo中将包名字逐一取出,压入pName list中
        if (packageInfos != null) {
            // Copies every installed package name into a list, then checks membership. A null
            // package list gives false.
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        // 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

    /**
     * The title is also written into the startcity view, so the route title built in initData
     * appears there. Because it uses mBinding, this override relies on the binding already being
     * set.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);

        mBinding.startcity.setText(title);
    }

    private void initData() {
        // Route title from a format resource that takes the start and end city. Rebooking appends
        // a suffix and shows the tips view.
        String title = getString(R.string.bus_home_sail_info, mStartCity, mEndCity);
        if (mActivityRequest.isEndorse) {
            title = title + "(" + getString(R.string.endorse_title) + ")";
            mBinding.tvTips.setVisibility(View.VISIBLE);
        } else {
            mBinding.tvTips.setVisibility(View.GONE);
        }
        setTitle(title);

        mReqBody.departure = mStartCity;
        mReqBody.destination = mEndCity;
        // Read back from the date view (set in initWidget) instead of from mCurrentDate, so both
        // hold the same day.
        mReqBody.dptDate = DateTimeUtils.formatWithoutTime(mBinding.viewChosenDate.getCurrentDateChosen());
        getScheduleData(false);
    }

    /**
     * Both overloads send logged-out users to login for a result. On REQUEST_CODE_LOGIN,
     * onActivityResult retries with mSchedule, not with a position.
     */
    private void goToOrder(int position) {
        if (CachePrefs.isLogin(this)) {
            BusOrderWriteActivity.startActivity(BusSearchResultActivity.this, (GetBusSchedule.Schedule) mAdapter.get(position));
        } else {
            LoginActivity.startActivityForResult(BusSearchResultActivity.this, REQUEST_CODE_LOGIN);
        }

    }

    private void goToOrder(GetBusSchedule.Schedule schedule) {
        if (CachePrefs.isLogin(this)) {
            BusOrderWriteActivity.startActivity(BusSearchResultActivity.this, schedule);
        } else {
            LoginActivity.startActivityForResult(BusSearchResultActivity.this, REQUEST_CODE_LOGIN);
        }

    }

    /**
     * 获取班次信息
     *
     * @param pullUpToLoadMore 是否上拉加载更多
     */
    private void getScheduleData(boolean pullUpToLoadMore) {
        // One large page is asked for on every call, and the login token is read again each time.
        mReqBody.pageSize = 1000;
        mReqBody.token = BusTokenUtils.getToken(getContext());
        // Loading more resets the filter bar and drops the category filters, so the next page is
        // requested without the popup's filters.
        if (pullUpToLoadMore) {
            //重置筛选条件
            mBinding.searchFilterView.initStatus();
            mReqBody.categoryList = null;
        }
        // In rebooking mode, the price and time categories are forced back in on every request,
        // even right after they were cleared above.
        if (mActivityRequest.isEndorse) {
            mReqBody.categoryList = getCategoryList(mReqBody.categoryList);
        }

        HttpTask<GetBusSchedule.ResBody> httpTask = new HttpTask<GetBusSchedule.ResBody>(
                this, mReqBody) {
            @Override
            protected void onSuccess(SuccessContent<GetBusSchedule.ResBody> successContent) {
                super.onSuccess(successContent);
                GetBusSchedule.ResBody resBody = successContent.getResponse().getBody();
                // Map stations and the floating bar are updated on every success, whether full
                // reload or load-more.
                stationLonLatList = resBody.stationLonLatList;
                mBinding.llShaixuanDitu.setVisibility(View.VISIBLE);
                mAdapter.checkPaging(resBody.scheduleList);
                // Popup categories are refreshed only on full reloads. resetPopWindow builds the
                // popup only once, so later category lists are stored here but do not rebuild it.
                if (!pullUpToLoadMore) {
                    mPopCategory = resBody.categoryList;
                    resetPopWindow(mPopCategory);
                }
            }

            @Override
            protected void onError(ErrorContent errorContent) {
                super.onError(errorContent);
                mBinding.llShaixuanDitu.setVisibility(View.GONE);
            }
        };
        // The three UI configs get the paging flag, refresh handling, and a stateful-layout flag
        // that is the inverse of pullUpToLoadMore.
        httpTask.appendUIConfig(PagingConfig.build(pullUpToLoadMore));
        httpTask.appendUIConfig(SwipeRefreshLayoutConfig.build());
        httpTask.appendUIConfig(StatefulLayoutConfig.build(!pullUpToLoadMore));

        httpTask.startRequest(true);
    }

    /**
     * Adds the two fixed rebooking categories to the given list, creating the list when it is
     * null. The list is changed in place and returned. The price item carries the original ticket
     * price as its id, and the time item carries "-1". Example: given [A] on the first call, it
     * returns [A, price, time]. Calling it again with that same list leaves three entries, because
     * contains finds the cached objects.
     */
    private List<GetBusSchedule.Category> getCategoryList(List<GetBusSchedule.Category> categories) {
        if (categories == null) {
            categories = new ArrayList<>();
        }

        if (categoryPrice == null) {
            GetBusSchedule.CategoryItem categoryPriceItem = new GetBusSchedule.CategoryItem();
            categoryPriceItem.itemId = mActivityRequest.schedule.ticketPrice;
            categoryPriceItem.itemName = "原单车票价格";

            List<GetBusSchedule.CategoryItem> categoryPriceItems = new ArrayList<>();
            categoryPriceItems.add(categoryPriceItem);

            categoryPrice = new GetBusSchedule.Category();
            categoryPrice.categoryId = "15";
            categoryPrice.categoryName = "车票价格";
            categoryPrice.categoryItems = categoryPriceItems;
        }

        if (categoryTime == null) {
            GetBusSchedule.CategoryItem categoryTimeItem = new GetBusSchedule.CategoryItem();
            categoryTimeItem.itemId = "-1";
            categoryTimeItem.itemName = "改签";

            List<GetBusSchedule.CategoryItem> categoryTimeItems = new ArrayList<>();
            categoryTimeItems.add(categoryTimeItem);

            categoryTime = new GetBusSchedule.Category();
            categoryTime.categoryId = "14";
            categoryTime.categoryName = "发车时段";
            categoryTime.categoryItems = categoryTimeItems;
        }

        if (!categories.contains(categoryPrice)) {
            categories.add(categoryPrice);
        }
        if (!categories.contains(categoryTime)) {
            categories.add(categoryTime);
        }
        return categories;
    }

    /**
     * 重置筛选页面
     *
     * @param categoryList 分类列表
     */
    private void resetPopWindow(List<GetBusSchedule.Category> categoryList) {
        // isInit stops a second init, so the popup keeps its first category set and any selections
        // made in it.
        if (!busScreenPopWindow.isInit) {
            busScreenPopWindow.init(categoryList);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled calendar or login results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TIME:
                    // A new calendar date is stored in the request and the date view, then the
                    // list reloads from scratch.
                    Date date = CalendarSelectActivity.getActivityResult(data).selectedDate;
                    mReqBody.dptDate = DateTimeUtils.formatWithoutTime(date);
                    mBinding.viewChosenDate.setCurrentDateChosen(date);
                    getScheduleData(false);
                    break;
                case REQUEST_CODE_LOGIN: {
                    // Only a schedule that already passed getBusScheduleDetail in normal mode is
                    // resumed. Without one, logging in just returns here.
                    if (mSchedule != null) {
                        goToOrder(mSchedule);
                    }
                }

                break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the filter popup first and only leaves the screen when the popup is not
        // showing.
        if (busScreenPopWindow.isShowing()) {
            busScreenPopWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Copies every listed field of the tapped schedule into a detail request, so the server
     * re-checks that exact departure before any booking step.
     */
    public void getBusScheduleDetail(final GetBusSchedule.Schedule schedule, final int position) {
        GetBusScheduleDetail.ReqBody reqBody = new GetBusScheduleDetail.ReqBody();
        reqBody.coachType = schedule.coachType;
        reqBody.coachNo = schedule.coachNo;
        reqBody.departure = schedule.departure;
        reqBody.destination = schedule.destination;
        reqBody.dptStation = schedule.dptStation;
        reqBody.arrStation = schedule.arrStation;
        reqBody.dptDateTime = schedule.dptDateTime;
        reqBody.dptDate = schedule.dptDate;
        reqBody.dptTime = schedule.dptTime;
        reqBody.ticketPrice = schedule.ticketPrice;
        reqBody.ticketFee = schedule.ticketFee;
        reqBody.ticketLeft = schedule.ticketLeft;
        reqBody.canBooking = schedule.canBooking;
        reqBody.distance = schedule.distance;
        reqBody.childPrice = schedule.childPrice;
        reqBody.remainChildNum = schedule.remainChildNum;
        reqBody.runTime = schedule.runTime;
        reqBody.voyHot = schedule.voyHot;
        reqBody.dptStationCode = schedule.dptStationCode;
        reqBody.destStationCode = schedule.destStationCode;
        reqBody.runThrough = schedule.runThrough;
        reqBody.stationId = schedule.stationId;
        HttpTask<GetBusScheduleDetail.ResBody> httpTask = new HttpTask<GetBusScheduleDetail.ResBody>(this, reqBody) {
            @Override
            protected void onSuccess(SuccessContent<GetBusScheduleDetail.ResBody> successContent) {
                super.onSuccess(successContent);
                GetBusScheduleDetail.ResBody resBody = successContent.getResponse().getBody();
                String seatChangeFlag = resBody.seatChangeFlag;
                //2.座次信息发生变化
                String timeChangeFlag = resBody.timeChangeFlag;//发车时间是否变化
                // If either change flag is set (seat info "2", departure time "1"), the list
                // reloads and the tapped schedule is dropped instead of booked.
                if (seatChangeFlag.equals("2") || timeChangeFlag.equals("1")) {
                    getScheduleData(false);
                    return;
                }

                GetBusSchedule.Schedule schedule = resBody.schedule;
                // The schedule from the fresh detail response is used from here on, not the stale
                // row data.
                if (JsonUtils.isTrue(schedule.canBooking)) {
                    if (mActivityRequest.isEndorse) {
                        EndorseTicketActivity.ActivityRequest activityRequest = new EndorseTicketActivity.ActivityRequest();
                        activityRequest.schedule = schedule;
                        activityRequest.ticketInfo = mActivityRequest.schedule;
                        activityRequest.originalOrderId = mActivityRequest.originalOrderId;
                        EndorseTicketActivity.startActivity(BusSearchResultActivity.this, activityRequest);
                    } else {
                        // In normal mode, booking also needs at least one ticket left. At zero or
                        // below, nothing happens and no message is shown.
                        int ticketLeft = JsonUtils.parseInt(schedule.ticketLeft);
                        if (ticketLeft > 0) {
                            // Kept so booking can resume after login through onActivityResult.
                            mSchedule = schedule;
                            goToOrder(schedule);//去下单
                        }
                    }
                } else if (schedule.canBooking.equals("2")) {
                    //不可预订
                    Toast.makeText(BusSearchResultActivity.this, "距离出发30分钟内的班次不可预订", Toast.LENGTH_SHORT).show();
                } else {
                    //不可预订
                    Toast.makeText(BusSearchResultActivity.this, "该班次不可预订", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            protected void onError(ErrorContent errorContent) {
                super.onError(errorContent);

                // The error body is parsed again from the raw response into ErrorResponse, so the
                // same change flags can trigger a reload on failure. A failure with no response
                // (network) or no body only shows its message.
                ErrorResponse response = JsonUtils.fromJson(errorContent.getResponse(), ErrorResponse.class);
                if (response == null || response.body == null) {
                    return;
                }
                GetBusScheduleDetail.ResBody resBody = response.body;
                String seatChangeFlag = resBody.seatChangeFlag;
                //2.座次信息发生变化
                String timeChangeFlag = resBody.timeChangeFlag;//发车时间是否变化
                if ("2".equals(seatChangeFlag) || "1".equals(timeChangeFlag)) {
                    getScheduleData(false);
                    return;
                }
            }
        };
        httpTask.startRequest(true);
    }

    /**
     * Shape the raw error response is parsed into in onError: a header and a detail body carrying
     * the same change flags as a success.
     */
    class ErrorResponse {
        Header header;
        GetBusScheduleDetail.ResBody body;
    }

    public class SearchResultAdapter extends FreeRecyclerViewAdapter {
         private void setTicketRemained(TextView ticketRemainedText, int ticketRemained, Button scheduleBt) {
            // Bands for tickets left: zero or less shows sold-out in the hint color and disables
            // the button. 1 to 9 shows the "few left" text in orange. 10 or more shows a label
            // followed by the count in bold, larger type. Example: 3 gives the orange text, 25
            // gives the label plus 25.
            if (ticketRemained <= 0) {
                ticketRemainedText.setTextColor(getResources().getColor(R.color.hint));
                ticketRemainedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_info));
                String ticketRemainedStr = getString(R.string.text_search_result_ticket_sold_out);
                ticketRemainedText.setText(ticketRemainedStr);
                scheduleBt.setEnabled(false);
            } else if (ticketRemained < 10) {
                ticketRemainedText.setTextColor(getResources().getColor(R.color.orange));
                ticketRemainedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_info));
                String ticketRemainedStr = getString(R.string.text_search_result_ticket_few);
                ticketRemainedText.setText(ticketRemainedStr);
            } else {
                StyleStringBuilder builder = new StyleStringBuilder();
                builder.append(new StyleString(getString(R.string.text_search_result_ticket_remained))
                        .setTextColor(getResources().getColor(R.color.secondary))
                        .setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_info)));
                builder.append(new StyleString(MoneyFormatter.format(ticketRemained))
                        .setTextColor(getResources().getColor(R.color.secondary))
                        .setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_list))
                        .setFontStyle(Typeface.BOLD));
                ticketRemainedText.setText(builder.build());
            }
        }

        @Override
        protected RecyclerView.ViewHolder onCreateFreeViewHolder(ViewGroup parent, int viewType) {
            // Only view type 0 is produced by this adapter. Any other type throws at once.
            switch (viewType) {
                case 0:
                    return new SearchListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false));
                default:
                    throw new RuntimeException("unknown viewType: " + viewType);
            }
        }

        @Override
        protected void onBindFreeViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof SearchListViewHolder) {
                final GetBusSchedule.Schedule schedule = (GetBusSchedule.Schedule) this.get(position);
                SearchListViewHolder viewHolder = (SearchListViewHolder) holder;
                viewHolder.binding.tvTime.setText(DateTimeUtils.clearDate(schedule.dptDateTime, false));
                viewHolder.binding.tvStartStation.setText(schedule.dptStation);
                viewHolder.binding.tvEndStation.setText(schedule.arrStation);
                // A distance of exactly "0.0" leaves the text empty. Any other value shows as the
                // approximate km.
                viewHolder.binding.tvJuli.setText(schedule.distance.equals("0.0") ? "" : "约" + schedule.distance + "km");
                int ticketRemained = JsonUtils.parseInt(schedule.ticketLeft);
                setTicketRemained(viewHolder.binding.tvRemained, ticketRemained, viewHolder.binding.btSchedule);
                StyleStringBuilder builder = new StyleStringBuilder();
                builder.append(new StyleString(getString(R.string.rmb_static_symbol)).setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_12)));
                builder.append(" ");
                builder.append(new StyleString(MoneyFormatter.format(schedule.ticketPrice)).setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_17)));
                viewHolder.binding.tvPrice.setText(builder.build());
                // Row position is stored on the button as a tag.
                viewHolder.binding.btSchedule.setTag(position);
                // Runs after setTicketRemained, so the button's enabled state shown is the one set
                // here from canBooking.
                viewHolder.binding.btSchedule.setEnabled(JsonUtils.isTrue(schedule.canBooking));
                //流水班次显示末班时间
                if (schedule.voyHot.equals("流水") || schedule.voyHot.equals("滚动") || schedule.voyHot.equals("热线")) {
                    viewHolder.binding.tvCattype.setVisibility(View.VISIBLE);
                    viewHolder.binding.tvTime.setText( "流水班");
                    viewHolder.binding.tvCattype.setText( "末班时间："+DateTimeUtils.clearDate(schedule.dptDateTime, false));
                } else {
                    viewHolder.binding.tvCattype.setVisibility(View.INVISIBLE);
                }
                //添加点击事件,是否可以预订，ticketleft


                if (schedule.canBooking.equals("2")) {
                    viewHolder.binding.ivShi.setEnabled(false);
                    viewHolder.binding.ivZhong.setEnabled(false);
                    viewHolder.binding.tvTime.setEnabled(false);
                    viewHolder.binding.tvStartStation.setEnabled(false);
                    viewHolder.binding.tvEndStation.setEnabled(false);
                    viewHolder.binding.tvJuli.setEnabled(false);
                    viewHolder.binding.tvPrice.setEnabled(false);
                    viewHolder.binding.tvCattype.setEnabled(false);

                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(BusSearchResultActivity.this, "距离出发30分钟内的班次不可预订", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if ((schedule.canBooking.equals("0") || ticketRemained <= 0)) {
                    viewHolder.binding.ivShi.setEnabled(false);
                    viewHolder.binding.ivZhong.setEnabled(false);
                    viewHolder.binding.tvTime.setEnabled(false);
                    viewHolder.binding.tvStartStation.setEnabled(false);
                    viewHolder.binding.tvEndStation.setEnabled(false);
                    viewHolder.binding.tvJuli.setEnabled(false);
                    viewHolder.binding.tvPrice.setEnabled(false);
                    viewHolder.binding.tvCattype.setEnabled(false);

                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(BusSearchResultActivity.this, "该班次不可预订", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    viewHolder.binding.ivShi.setEnabled(true);
                    viewHolder.binding.ivZhong.setEnabled(true);
                    viewHolder.binding.tvTime.setEnabled(true);
                    viewHolder.binding.tvStartStation.setEnabled(true);
                    viewHolder.binding.tvEndStation.setEnabled(true);
                    viewHolder.binding.tvJuli.setEnabled(true);
                    viewHolder.binding.tvPrice.setEnabled(true);
                    viewHolder.binding.tvCattype.setEnabled(true);
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Every tap goes through the server re-check, never straight to the
                            // order form.
                            getBusScheduleDetail(schedule, position);
                        }
                    });
                }
            }
        }

    }
}
