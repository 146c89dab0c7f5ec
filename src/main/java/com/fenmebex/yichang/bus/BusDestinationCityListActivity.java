/*
 * Lets the user pick a bus destination city for a given departure city and hands the choice back
 * to the calling screen. Callers open it with startActivity, which uses startActivityForResult,
 * and read the answer with getActivityResult. On creation it asks for fine location permission and
 * then fetches destinations from the web service, whatever the answer. The reply refills the
 * hot-city names and replaces the rows of the local BusDestinationCity table, which the base list
 * screen reads through the columns set in onLoadArguments. The table is emptied again when the
 * screen is destroyed.
 */
package com.fenmebex.yichang.bus;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenmebex.library.httpservice.response.Response;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.library.orm.sqlite.DbUtils;
import com.fenmebex.library.permission.PermissionCallback;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.citylist.Arguments;
import com.fenmebex.yichang.common.citylist.BaseCityListDestinationActivity;
import com.fenmebex.yichang.database.DbFactory;
import com.fenmebex.yichang.database.tables.BusDestinationCity;
import com.fenmebex.yichang.webservice.busqueryhandler.GetBusDestinations;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 公交-功能-选择目的地城市页面
 */
public class BusDestinationCityListActivity extends BaseCityListDestinationActivity {

    /**
     * Extra keys shared by startActivity and onCreate, so both must use these constants.
     */
    private static final String EXTRA_DEPARTURE_CITY = "departureCity";
    private static final String EXTRA_DESTINATION_CITY = "destinationCity";

    private String mDepartureCity;//出发地城市名称
    private String mSelectedCity;//当前已选中的城市
    /**
     * Refilled in place by resetHotCities and handed to Arguments in onLoadArguments. The history
     * list is never filled here, so it stays empty.
     */
    private ArrayList<String> mHotCities = new ArrayList<>();
    private ArrayList<String> mHistoryCities = new ArrayList<>();

    /**
     * 启动页面
     */
    public static void startActivity(Activity fromActivity, String departureCity, String destinationCity, int requestCode) {
        Intent intent = new Intent(fromActivity, BusDestinationCityListActivity.class);
        intent.putExtra(EXTRA_DEPARTURE_CITY, departureCity);
        intent.putExtra(EXTRA_DESTINATION_CITY, destinationCity);
        // The chosen city comes back to fromActivity's onActivityResult under this requestCode.
        fromActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * 获取返回值
     */
    public static ActivityResult getActivityResult(Intent data) {
        // Returns null when there is no intent or no extras. The key "activityResult" must match
        // the one written in onLetterItemChosen.
        if (data != null && data.getExtras() != null) {
            return (ActivityResult) data.getSerializableExtra("activityResult");
        }
        return null;
    }

    private DbUtils mDbUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before loadCities and onDestroy use it.
        mDbUtils = DbFactory.getDbUtils(getApplicationContext());

        setTitle(R.string.city_list_end_city);//标题

        // If the extras are absent, both fields stay null and the request is sent with a null
        // departure.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mDepartureCity = getIntent().getStringExtra(EXTRA_DEPARTURE_CITY);
            mSelectedCity = getIntent().getStringExtra(EXTRA_DESTINATION_CITY);
        }

        //申请手机定位权限
        requestPermissions(new PermissionCallback() {
            @Override
            public void onGranted() {
                loadCities();
            }

            @Override
            public void onDenied() {
                loadCities();
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION);

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 城市选择结果
     *
     * @param city 已选中的城市名称
     */
    @Override
    protected void onLetterItemChosen(String city) {
        // An empty choice is ignored and the screen stays open. Otherwise the result is set before
        // finish() so the caller receives RESULT_OK.
        if (!TextUtils.isEmpty(city)) {
            ActivityResult result = new ActivityResult();
            result.destinationCity = city;
            Intent data = new Intent();
            data.putExtra("activityResult", result);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * 载入页面参数
     */
    @Override
    protected Arguments onLoadArguments() {
        Arguments arguments = new Arguments();

        // The column names here must match the fields that batchSaveCities fills on
        // BusDestinationCity, because the base screen queries and sorts the table by them.
        arguments.setTableClass(BusDestinationCity.class);
        arguments.setDataColumnName("name");
        arguments.setPinyinColumnName("en_name");
        arguments.setPyColumnName("short_en_name");
        arguments.setSearchColumnName("searchName");
        arguments.setOrderBy("en_name" + " ASC");
        arguments.setHotCity(mHotCities);
        arguments.setHistoryCity(mHistoryCities);
        if (!TextUtils.isEmpty(mSelectedCity)) {
            arguments.setSelectedCity(mSelectedCity);
        }

        arguments.setListCursorLoaderId(2);
        arguments.setQueryCursorLoaderId(3);
        arguments.setSearchHint(getString(R.string.bus_home_destination_city_search_hint));

        return arguments;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //清空本地表
        mDbUtils.deleteAll(BusDestinationCity.class);
    }

    /**
     * 载入城市列表
     */
    private void loadCities() {
        GetBusDestinations.ReqBody reqBody = new GetBusDestinations.ReqBody();
        reqBody.departure = mDepartureCity;
        reqBody.token = BusTokenUtils.getToken(getContext());

        // Only success and cancellation are handled here. With ignoreError, a failed request falls
        // to the HttpTask defaults and the list is not refreshed.
        new HttpTask<GetBusDestinations.ResBody>(this, new GetBusDestinations(), reqBody) {
            @Override
            protected void onSuccess(SuccessContent<GetBusDestinations.ResBody> successContent) {
                super.onSuccess(successContent);

                Response<GetBusDestinations.ResBody> response = successContent.getResponse();
                GetBusDestinations.ResBody body = response.getBody();

                // The hot names and the table are filled first, so refreshCityList shows the new
                // data.
                resetHotCities(body);
                batchSaveCities(body);
                refreshCityList();

            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                // Finishing without setResult gives the caller RESULT_CANCELED.
                finish();
            }

        }.ignoreError().startRequest();
    }

    /**
     * 重置热门城市
     */
    private void resetHotCities(GetBusDestinations.ResBody body) {
        List<GetBusDestinations.City> hotCities = body.hotCityList;
        // A null or empty hot list leaves the previous names in place instead of clearing them.
        if (hotCities != null && hotCities.size() > 0) {
            mHotCities.clear();
            for (GetBusDestinations.City city : hotCities) {
                mHotCities.add(city.name);
            }
        }
    }

    /**
     * 批量保存城市
     */
    private void batchSaveCities(GetBusDestinations.ResBody body) {
        // A group with an empty prefix is skipped. A city missing its name, enName or shortEnName
        // is dropped, while searchName may be empty. For example, two groups with three valid
        // cities and one without enName yield three rows.
        if (body.destinationList != null && body.destinationList.size() > 0) {
            List<BusDestinationCity> busCities = new ArrayList<>();
            for (GetBusDestinations.CityList cityList : body.destinationList) {
                String prefix = cityList.prefix;
                if (!TextUtils.isEmpty(prefix)) {
                    List<GetBusDestinations.City> cities = cityList.cities;
                    for (GetBusDestinations.City city : cities) {
                        if (!TextUtils.isEmpty(city.name) && !TextUtils.isEmpty(city.enName) && !TextUtils.isEmpty(city.shortEnName)) {
                            BusDestinationCity model = new BusDestinationCity();
                            model.name = city.name;
                            model.enName = city.enName;
                            model.shortEnName = city.shortEnName;
                            model.prefix = prefix;
                            model.searchName = city.searchName;
                            busCities.add(model);
                        }
                    }
                }
            }

            // The old rows are replaced only when at least one city is valid. Otherwise the table
            // keeps what it had.
            if (busCities.size() > 0) {
                mDbUtils.deleteAll(BusDestinationCity.class);
                mDbUtils.saveAll(busCities);
            }
        }
    }

    /**
     * 支持序列化的返回值类
     */
    public static class ActivityResult implements Serializable {
        /**
         * Serializable so it can travel as an Intent extra.
         */
        public String destinationCity;
    }

}
