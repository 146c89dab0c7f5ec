/*
 * Bus departure city picker built on BaseCityListActivity. onLoadArguments points the list at the
 * BusDepartureCity table columns and supplies hot-city and history lists. onCreate requests
 * location permission and, whatever the answer, loads departures through HttpTask; the response
 * refills the hot cities, replaces the city and station tables, and refreshes the list. Choosing a
 * non-empty city stores it in BusCityHistory and finishes with an ActivityResult. The
 * "activityResult" extra holds a String on the way in and an ActivityResult on the way out.
 */
package com.fenmebex.yichang.bus;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.library.orm.sqlite.DbUtils;
import com.fenmebex.library.permission.PermissionCallback;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.citylist.Arguments;
import com.fenmebex.yichang.common.citylist.BaseCityListActivity;
import com.fenmebex.yichang.common.config.AppConfig;
import com.fenmebex.yichang.database.DbFactory;
import com.fenmebex.yichang.database.tables.BusCityHistory;
import com.fenmebex.yichang.database.tables.BusDepartureCity;
import com.fenmebex.yichang.database.tables.BusDepartureStation;
import com.fenmebex.yichang.webservice.busqueryhandler.GetBusDepartures2;
import com.fenmebex.yichang.webservice.busqueryhandler.GetNewBusDepartures;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 公交出发城市选择列表
 */
@SuppressWarnings("unused")
public class BusDepartureCityListActivity extends BaseCityListActivity {

    public static final String EVENT_TAG = "cbd_003";
    /**
     * The same list instance is given to Arguments, and resetHotArea refills it in place rather
     * than replacing it.
     */
    private ArrayList<String> mHotCities = new ArrayList<String>();
    private ArrayList<String> mHistoryCities = new ArrayList<String>();
    private DbUtils mDbUtils;
    /**
     * City passed in by the caller; it becomes the selected city in Arguments when non-empty.
     */
    private String mSelectedCity;

    public static class ActivityResult implements Serializable {
        public String selectedCity;
    }

    /**
     * Sends the current city as a plain String; the choice comes back to the caller's
     * onActivityResult with requestCode.
     */
    public static void startActivity(Activity fromActivity, String selectedCity, int requestCode) {
        Intent intent = new Intent(fromActivity, BusDepartureCityListActivity.class);
        intent.putExtra("activityResult", selectedCity);

        fromActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns null when there is no intent or no extras, so callers must check. When present, the
     * extra is cast to ActivityResult.
     */
    public static ActivityResult getActivityResult(Intent data) {
        ActivityResult result = null;
        if (data != null && data.getExtras() != null) {
            result = (ActivityResult) data.getSerializableExtra("activityResult");
        }
        return result;
    }

    /**
     * Holds the most recently created instance. It is set in onCreate and cleared in onDestroy.
     */
    public static BusDepartureCityListActivity mBusDepartureCityListActivity;
    /**
     * Public method with the same steps as onLetterItemChosen, so code holding the instance, for
     * example through mBusDepartureCityListActivity, can make the choice.
     */
    public void onLetterItemChosen2(String cityName) {
        // A null or empty name is ignored and the activity stays open.
        if (!TextUtils.isEmpty(cityName)) {
            // 保存选择的记录
            BusCityHistory.addOrUpdate(mDbUtils, cityName);

            // 返回选择的结果
            ActivityResult params = new ActivityResult();
            params.selectedCity = cityName;

            Intent intent = new Intent();
            // ActivityResult is Serializable, which lets it travel as an intent extra.
            intent.putExtra("activityResult", params);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBusDepartureCityListActivity = this;
        // 数据库工具类
        mDbUtils = DbFactory.getDbUtils(getApplicationContext());

        setTitle(R.string.city_list_start_city);

        Intent intent = getIntent();
        if ((intent != null) && (intent.getExtras() != null)) {
            mSelectedCity = intent.getStringExtra("activityResult");
        }

        // 请求定位权限，无论结果如何都加载城市数据
        requestPermissions(new PermissionCallback() {
            @Override
            public void onGranted() {
                loadCities2();
            }

            @Override
            public void onDenied() {
                loadCities2();
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points to this instance, so a newer instance stored there is
        // kept.
        if (mBusDepartureCityListActivity == this) {
            mBusDepartureCityListActivity = null;
        }
    }

    @Override
    protected void onLetterItemChosen(String cityName) {
        if (!TextUtils.isEmpty(cityName)) {
            // 保存选择的记录
            BusCityHistory.addOrUpdate(mDbUtils, cityName);

            // 返回选择的结果
            ActivityResult params = new ActivityResult();
            params.selectedCity = cityName;

            Intent intent = new Intent();
            intent.putExtra("activityResult", params);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected Arguments onLoadArguments() {
        Arguments args = new Arguments();
        args.setTableClass(BusDepartureCity.class);
        args.setDataColumnName("name");
        args.setPinyinColumnName("en_name");
        args.setPyColumnName("short_en_name");
        args.setSearchColumnName("searchName");
        args.setSortColumnName("sort");
        args.setOrderBy("sort DESC");
        args.setHotCity(mHotCities);
        args.setHistoryCity(mHistoryCities);

        if (!TextUtils.isEmpty(mSelectedCity)) {
            args.setSelectedCity(mSelectedCity);
        }

        // Stored history is appended to mHistoryCities without clearing it first.
        List<BusCityHistory> histories = mDbUtils.findAll(BusCityHistory.class);
        // With no stored history, the list keeps its current entries.
        if ((histories != null) && (histories.size() > 0)) {
            for (BusCityHistory history : histories) {
                mHistoryCities.add(history.cityName);
            }

            args.setHistoryCity(mHistoryCities);
        }

        args.setListCursorLoaderId(0);
        args.setQueryCursorLoaderId(1);
        args.setSearchHint(getString(R.string.bus_home_departure_city_search_hint));
        return args;
    }

    /**
     * Plain xUtils GET to the server host plus the depart path. The JSON body is parsed with Gson
     * into GetBusDepartures2. Errors are only logged, and cancellation closes the screen.
     */
    private void loadCities() {
        String url = new AppConfig(this).getServerHost() + "/station-interface/api/station/depart";
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("xutils", "onSuccess: " + result);
                Gson gson = new Gson();
                GetBusDepartures2 getBusDepartures2 = gson.fromJson(result, GetBusDepartures2.class);
                // Hot cities and tables are updated before the refresh, so the list reads the new
                // data.
                resetHotArea(getBusDepartures2);
                batchSaveStation(getBusDepartures2);
                refreshCityList();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("xutils", "onError: ");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.d("xutils", "onCancelled: ");
                finish();
            }

            @Override
            public void onFinished() {
                Log.d("xutils", "onFinished: ");
            }
        });
    }
    private void loadCities2() {
        // 添加请求的参数
        final GetNewBusDepartures.ReqBody reqBody = new GetNewBusDepartures.ReqBody();
        // Token for the request body, from BusTokenUtils.
        reqBody.token = BusTokenUtils.getToken(getContext());
        HttpTask<GetNewBusDepartures.ResBody> httpTask = new HttpTask<GetNewBusDepartures.ResBody>(this, new GetNewBusDepartures(), reqBody) {
            @Override
            protected void onSuccess(SuccessContent<GetNewBusDepartures.ResBody> successContent) {
                // The super call comes first, then the body is read from the response.
                super.onSuccess(successContent);
                GetNewBusDepartures.ResBody resBody = successContent.getResponse().getBody();
                // Same order as in loadCities: hot list, then tables, then refresh.
                resetHotArea(resBody);
                batchSaveStation(resBody);
                refreshCityList();
                refreshCityList();
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                // 请求被取消了，直接关闭窗口
                BusDepartureCityListActivity.this.finish();
            }
        };
        httpTask.startRequest();
    }

    private void resetHotArea(GetBusDepartures2 getBusDepartures2) {
        // The hot list is cleared and refilled only when the response has at least one hot area. A
        // null or empty list keeps the previous names.
        List<GetBusDepartures2.Area> hotAreas = getBusDepartures2.data.hotAreas;
        if (hotAreas != null && hotAreas.size() > 0) {
            mHotCities.clear();
            for (GetBusDepartures2.Area area : hotAreas) {
                mHotCities.add(area.areaName);
            }
        }
    }
    private void resetHotArea(GetNewBusDepartures.ResBody resbody) {
        List<GetNewBusDepartures.Area> hotAreas = resbody.hotAreas;
        if (hotAreas != null && hotAreas.size() > 0) {
            mHotCities.clear();
            for (GetNewBusDepartures.Area area : hotAreas) {
                mHotCities.add(area.areaName);
            }
        }
    }
    /**
     * Flattens groups into one city row per area and one station row per station. Groups with an
     * empty prefix and areas with an empty name are skipped along with their stations. Example:
     * one group with prefix A holding two named areas of three stations each gives 2 city rows and
     * 6 station rows.
     */
    private void batchSaveStation(GetBusDepartures2 busDepartures){
        if(busDepartures!=null&&busDepartures.data.areaGroups.size()>0){
            List<BusDepartureCity> busCities = new ArrayList<BusDepartureCity>();
            List<BusDepartureStation> busStations = new ArrayList<BusDepartureStation>();

            for(GetBusDepartures2.AreasGroup item:busDepartures.data.areaGroups){
                String prefix = item.prefix;
                if (TextUtils.isEmpty(prefix)) {
                    continue;
                }
                List<GetBusDepartures2.Area> areas = item.areas;
                for (GetBusDepartures2.Area area : areas) {
                    if(TextUtils.isEmpty(area.areaName)){
                        continue;
                    }
                    BusDepartureCity city = new BusDepartureCity();
                    // The group prefix fills prefix, enName and shortEnName, which the pinyin and
                    // short-name columns in onLoadArguments read.
                    city.prefix = prefix;
                    city.enName = prefix;
                    city.name = area.areaName;
                    city.searchName = area.searchName;
                    city.shortEnName = prefix;
                    city.sort = area.sort;
                    busCities.add(city);

                    List<GetBusDepartures2.Station> stations = area.stations;
                    for (GetBusDepartures2.Station stationInfo : stations) {
                        BusDepartureStation station = new BusDepartureStation();
                        station.prefix = prefix;
                        station.areaId = area.areaId;
                        station.areaName = area.areaName;
                        station.areaSearchName = area.searchName;
                        station.cityName = area.cityName;
                        station.provinceName = area.provinceName;
                        station.sort = area.sort;
                        station.hotFlag = area.hotFlag;
                        station.joinFlag = stationInfo.joinFlag;
                        station.stationId = stationInfo.stationId;
                        station.stationSearchName = stationInfo.searchName;
                        station.stationName = stationInfo.stationName;
                        busStations.add(station);
                    }
                }
            }
            // Each table is wiped and rewritten only when new rows exist, so a response that
            // yields none leaves the stored rows as they were.
            if(busCities.size()>0){
                mDbUtils.deleteAll(BusDepartureCity.class);
                mDbUtils.saveAll(busCities);
            }
            if(busStations.size()>0){
                mDbUtils.deleteAll(BusDepartureStation.class);
                mDbUtils.saveAll(busStations);
            }
        }
    }
    /**
     * Same flattening as the GetBusDepartures2 version, applied to the GetNewBusDepartures body.
     * The same rules apply for skipping empty prefixes and names and for replacing tables only
     * when rows exist.
     */
    private void batchSaveStation(GetNewBusDepartures.ResBody resbody){
        if(resbody!=null&&resbody.areaGroups.size()>0){
            List<BusDepartureCity> busCities = new ArrayList<BusDepartureCity>();
            List<BusDepartureStation> busStations = new ArrayList<BusDepartureStation>();

            for(GetNewBusDepartures.AreasGroup item:resbody.areaGroups){
                String prefix = item.prefix;
                if (TextUtils.isEmpty(prefix)) {
                    continue;
                }
                List<GetNewBusDepartures.Area> areas = item.areas;
                for (GetNewBusDepartures.Area area : areas) {
                    if(TextUtils.isEmpty(area.areaName)){
                        continue;
                    }
                    BusDepartureCity city = new BusDepartureCity();
                    city.prefix = prefix;
                    city.enName = prefix;
                    city.name = area.areaName;
                    city.searchName = area.searchName;
                    city.shortEnName = prefix;
                    city.sort = area.sort;
                    busCities.add(city);

                    List<GetNewBusDepartures.Station> stations = area.stations;
                    for (GetNewBusDepartures.Station stationInfo : stations) {
                        BusDepartureStation station = new BusDepartureStation();
                        station.prefix = prefix;
                        station.areaId = area.areaId;
                        station.areaName = area.areaName;
                        station.areaSearchName = area.searchName;
                        station.cityName = area.cityName;
                        station.provinceName = area.provinceName;
                        station.sort = area.sort;
                        station.hotFlag = area.hotFlag;
                        station.joinFlag = stationInfo.joinFlag;
                        station.stationId = stationInfo.stationId;
                        station.stationSearchName = stationInfo.searchName;
                        station.stationName = stationInfo.stationName;
                        busStations.add(station);
                    }
                }
            }
            // City and station tables are replaced separately, each with a delete followed by a
            // save.
            if(busCities.size()>0){
                mDbUtils.deleteAll(BusDepartureCity.class);
                mDbUtils.saveAll(busCities);
            }
            if(busStations.size()>0){
                mDbUtils.deleteAll(BusDepartureStation.class);
                mDbUtils.saveAll(busStations);
            }
        }
    }
}
