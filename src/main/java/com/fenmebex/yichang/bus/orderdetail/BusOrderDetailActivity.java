/*
 * Shows one bus ticket order. onCreate reads the order id, serial id and two navigation flags from
 * the launching intent. initData then requests the order detail for the cached member, and its
 * success callback stores the body in mOrderInfo and passes it to initView, which fills the
 * header, contact, passenger list, status-dependent buttons, refund view and bottom total. Every
 * click is ignored until mOrderInfo is set, and the retry, swipe, refund-view, countdown-expiry
 * and successful-cancel paths all reload through initData(false). The price breakdown popup is
 * rebuilt from mOrderInfo each time it is requested, and back navigation opens the main tabs,
 * returns an ActivityResult, or falls through to the default.
 */
package com.fenmebex.yichang.bus.orderdetail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dn.tim.StationMapActivity;
import com.squareup.picasso.Picasso;
import com.fenmebex.library.httpservice.EmptyBody;
import com.fenmebex.library.httpservice.response.Response;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.library.httpservice.uiconfig.DialogConfig;
import com.fenmebex.library.httpservice.uiconfig.StatefulLayoutConfig;
import com.fenmebex.library.httpservice.uiconfig.SwipeRefreshLayoutConfig;
import com.fenmebex.library.httpservice.utils.JsonUtils;
import com.fenmebex.library.ui.freerecyclerview.DividerItemDecoration;
import com.fenmebex.library.ui.popupwindow.DimPopupWindow;
import com.fenmebex.library.ui.statefullayout.StatefulLayout;
import com.fenmebex.library.ui.stylestring.StyleString;
import com.fenmebex.library.ui.stylestring.StyleStringBuilder;
import com.fenmebex.library.utils.AppUtils;
import com.fenmebex.library.utils.KeyValue;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.bus.BusOrderStatus;
import com.fenmebex.yichang.bus.widget.BusOrderStationInformation4;
import com.fenmebex.yichang.common.CachePrefs;
import com.fenmebex.yichang.common.countdown.FinishCallback;
import com.fenmebex.yichang.common.datetime.DateTimeUtils;
import com.fenmebex.yichang.common.payment.PayCounterActivity;
import com.fenmebex.yichang.common.payment.PaymentParameters;
import com.fenmebex.yichang.common.widget.CountDownExtendView;
import com.fenmebex.yichang.databinding.ItemBusOrderDetailBinding;
import com.fenmebex.yichang.hybrid.StartCommand;
import com.fenmebex.yichang.hybrid.ui.HybridWebViewActivity;
import com.fenmebex.yichang.main.homepage.MainActivity;
import com.fenmebex.yichang.main.homepage.MainPageParams;
import com.fenmebex.yichang.utils.DateFormatter;
import com.fenmebex.yichang.utils.MoneyFormatter;
import com.fenmebex.yichang.webservice.busqueryhandler.GetBusSchedule;
import com.fenmebex.yichang.webservice.orderhandler.CancelOrder;
import com.fenmebex.yichang.webservice.orderhandler.GetBusOrderDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BusOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String EVENT_TAG = "cbd_011";

    /**
     * 必填,orderId
     */
    public static final String EXTRA_ORDER_ID = "order_id";
    /**
     * 必填,orderSerialId
     */
    public static final String EXTRA_ORDER_SERIAL_ID = "orderSerialId";
    public static final String EXTRA_LIMIT_NUM = "0";
    /**
     * Boolean extra. When true, a back press opens MainActivity at tab index 2 and does not finish
     * this screen itself; this takes priority over EXTRA_OPEN_FROM_ORDERS.
     */
    public static final String EXTRA_BACK_TO_ORDER_LIST = "backToOrderList";
    /**
     * Boolean extra set by the two launch helpers: false from startActivity and true from
     * startActivityForResult. When it is true and EXTRA_BACK_TO_ORDER_LIST is false, a back press
     * returns mActivityResult with RESULT_OK.
     */
    public static final String EXTRA_OPEN_FROM_ORDERS = "openFromOrders";
    private View mBottomView;
    private Button mSubmitQuxiaoDingDan;
    private Button mSubmitRightBtn;
    private LinearLayout mTicketTipsLayout, mTicketInfoLayout;
    private TextView mBusNoTv;
    private TextView mOrderNumTv;
    private BusOrderStationInformation4 mStationInformationView;
    private TextView mStartAddress;
    private TextView mEndAddress;
    private TextView mCheckTicketNoTv;
    private TextView mCheckTicketNumTv;
    private TextView mCheckTicketPasswordTv;
    private TextView mSeatNumNoTv;
    private ImageView mQrCodeIv;
    private TextView mQrCodeTv;
    private TextView mStateNotiTv;
    private TextView mTicketInfoTv;
    private TextView mGetTicketPersonTv;
    private TextView mGetTicketPersonIdTv;
    private TextView mGetTicketPhoneTv;
    private TextView mOrderPriceTv;
    private TextView mOrderPriceMingxiTv;
    private RecyclerView mPassengersRecyclerView;
    private BusOrderRefundView mBusOrderRefundView;
    private String mOrderId;
    private CountDownExtendView mCountDown;
    private TextView mDituTV;
    private String mOrderSerialId;
    private boolean mBackToOrderList = false;
    private boolean mOpenFromOrders = false;
    /**
     * Latest order detail from the server. It stays null until the first request succeeds, which
     * keeps onClick inert. initView writes the normalised departure time and the ticket price into
     * it, and getDimPopupWindow replaces its insurance price with the formatted form.
     */
    private GetBusOrderDetail.ResBody mOrderInfo;
    /**
     * Collects what the caller should do once this screen closes. cancelOrder sets
     * needRefreshOrders, and onBackPressed sends the object back only when the screen was opened
     * for a result.
     */
    private ActivityResult mActivityResult = new ActivityResult();

    /**
     * Reads the result back from an intent delivered to the caller. It returns null when the
     * intent or its extras are missing, and also when the "activityResult" extra is absent,
     * because getSerializableExtra yields null in that case.
     */
    public static ActivityResult getActivityResult(Intent intent) {
        return intent != null && intent.getExtras() != null ? (ActivityResult) intent.getSerializableExtra("activityResult") : null;
    }

    /**
     * Plain launch with no result expected. EXTRA_OPEN_FROM_ORDERS is forced to false, so a back
     * press never sends an ActivityResult.
     */
    public static void startActivity(Activity from, String orderId, String orderSerialId, boolean backToOrderList) {
        Intent intent = new Intent(from, BusOrderDetailActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_ORDER_SERIAL_ID, orderSerialId);
        intent.putExtra(EXTRA_BACK_TO_ORDER_LIST, backToOrderList);
        intent.putExtra(EXTRA_OPEN_FROM_ORDERS, false);
        from.startActivity(intent);
    }

    /**
     * Launch that expects a result. The int parameter is passed to startActivityForResult as the
     * request code. EXTRA_OPEN_FROM_ORDERS is true, so onBackPressed hands mActivityResult back to
     * the caller.
     */
    public static void startActivityForResult(Activity from, int resultCode, String orderId, String orderSerialId, boolean backToOrderList) {
        Intent intent = new Intent(from, BusOrderDetailActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_ORDER_SERIAL_ID, orderSerialId);
        intent.putExtra(EXTRA_BACK_TO_ORDER_LIST, backToOrderList);
        intent.putExtra(EXTRA_OPEN_FROM_ORDERS, true);
        from.startActivityForResult(intent, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_order_detail);

        Intent intentData = getIntent();
        // If there are no extras, both ids stay null and both flags keep false, yet initData still
        // sends its request with a null orderId.
        if (intentData != null && intentData.getExtras() != null) {
            mOrderId = intentData.getStringExtra(EXTRA_ORDER_ID);
            mOrderSerialId = intentData.getStringExtra(EXTRA_ORDER_SERIAL_ID);
            mBackToOrderList = intentData.getBooleanExtra(EXTRA_BACK_TO_ORDER_LIST, false);
            mOpenFromOrders = intentData.getBooleanExtra(EXTRA_OPEN_FROM_ORDERS, false);
        }

        // Views must be looked up first, because initData immediately hides and stops mCountDown.
        initWidget();
        initData(true);
    }

    private void initWidget() {
        StatefulLayout statefulLayout = (StatefulLayout) findViewById(R.id.statefulLayout);
        // A retry click on the stateful layout reloads the whole order detail.
        bindStatefulLayout(statefulLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData(false);
            }
        });

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        bindSwipeRefreshLayout(swipeRefreshLayout, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData(false);
            }
        });

        mStateNotiTv = (TextView) findViewById(R.id.tv_state_noti);
        mTicketInfoTv = (TextView) findViewById(R.id.tv_ticket_info);
        mDituTV = (TextView) findViewById(R.id.tv_ditu);
        // These three fields are declared further down the class. setBottomTotalPrice, rotateArrow
        // and changeViewByOrderStatus depend on them being found here before any response arrives.
        mPriceTotalTv = (TextView) findViewById(R.id.tv_bus_order_detail_price_total);
        mPriceTotalArrowIv = (ImageView) findViewById(R.id.iv_bus_order_detail_price_total_arrow);
        mOrderDetailProgress = (TextView) findViewById(R.id.tv_state);
        mCountDown = (CountDownExtendView) findViewById(R.id.countDown);
        mBusNoTv = (TextView) findViewById(R.id.tv_bus_order_detail_bus_no);
        mOrderNumTv = (TextView) findViewById(R.id.tv_bus_order_detail_order_num);
        mStationInformationView = (BusOrderStationInformation4) findViewById(R.id.view_bus_order_info);
        mStartAddress = (TextView) findViewById(R.id.tv_bus_order_detail_start_address);
        mEndAddress = (TextView) findViewById(R.id.tv_bus_order_detail_end_address);

        mTicketTipsLayout = (LinearLayout) findViewById(R.id.ll_bus_order_detail_ticket_tips);
        mTicketInfoLayout = (LinearLayout) findViewById(R.id.ll_bus_order_detail_order_info);

        mCheckTicketNoTv = (TextView) findViewById(R.id.tv_bus_order_detail_check_ticket);
        mCheckTicketNumTv = (TextView) findViewById(R.id.tv_bus_order_detail_check_ticket_num);
        mCheckTicketPasswordTv = (TextView) findViewById(R.id.tv_bus_order_detail_check_ticket_password);
        mSeatNumNoTv = (TextView) findViewById(R.id.tv_bus_order_detail_sear_num);

        mQrCodeIv = (ImageView) findViewById(R.id.iv_qr_code);
        mQrCodeTv = (TextView) findViewById(R.id.tv_qr_code_title);
        mGetTicketPersonTv = (TextView) findViewById(R.id.tv_bus_order_detail_get_ticket_person);
        mGetTicketPersonIdTv = (TextView) findViewById(R.id.tv_bus_order_detail_get_ticket_id);
        mGetTicketPhoneTv = (TextView) findViewById(R.id.tv_bus_order_detail_get_ticket_phone);
        mOrderPriceTv = (TextView) findViewById(R.id.tv_bus_order_detail_order_price);
        mOrderPriceMingxiTv = (TextView) findViewById(R.id.tv_bus_order_detail_order_price_mingxi);
        mPassengersRecyclerView = (RecyclerView) findViewById(R.id.lv_bus_order_detail_passenger_info);
        mSubmitQuxiaoDingDan = (Button) findViewById(R.id.btn_quxiaodingdan);
        mSubmitRightBtn = (Button) findViewById(R.id.bt_bus_order_detail_right);
        mBottomView = findViewById(R.id.ll_bus_order_detail_bottom);
        // Every listener set here routes to this activity's onClick, which dispatches on the view
        // id.
        mDituTV.setOnClickListener(this);
        mPassengersRecyclerView.setFocusable(false);

        mTicketTipsLayout.setOnClickListener(this);
        mOrderPriceTv.setOnClickListener(this);
        mOrderPriceMingxiTv.setOnClickListener(this);
        mSubmitQuxiaoDingDan.setOnClickListener(this);
        mSubmitRightBtn.setOnClickListener(this);
        mPriceTotalArrowIv.setOnClickListener(this);
        //乘客退改签信息
        mBusOrderRefundView = (BusOrderRefundView) findViewById(R.id.view_bus_order_refund);
        // Starts hidden. initView later passes it the order's serial id, button flags, ticket info
        // and order id through setData.
        mBusOrderRefundView.setVisibility(View.GONE);
        // When the refund view asks for a refresh, the whole order is reloaded, so the status,
        // buttons and passenger list match the server again.
        mBusOrderRefundView.setCallBack(new BusOrderRefundView.CallBack() {
            @Override
            public void refreshView() {
                initData(false);//刷新界面

            }
        });
    }

    /**
     * Stops and hides any running payment countdown first, so a reload never leaves an old timer
     * able to fire its FinishCallback. changeViewByOrderStatus starts it again if the order is
     * still pending. The autoLoading argument is not read in this body, so every caller takes the
     * same path.
     */
    private void initData(boolean autoLoading) {
        mCountDown.setVisibility(View.GONE);
        mCountDown.stopCount();

        String memberId = CachePrefs.getMemberId(mContext);
        // With an empty member id, no request is made and the screen keeps whatever it showed
        // before.
        if (TextUtils.isEmpty(memberId)) {
            return;
        }

        GetBusOrderDetail.ReqBody reqBody = new GetBusOrderDetail.ReqBody();
        reqBody.orderId = mOrderId;
        reqBody.memberId = memberId;

        HttpTask<GetBusOrderDetail.ResBody> requestTask = new HttpTask<GetBusOrderDetail.ResBody>(this, new GetBusOrderDetail(), reqBody) {
            @Override
            protected void onSuccess(SuccessContent<GetBusOrderDetail.ResBody> content) {
                super.onSuccess(content);

                Response<GetBusOrderDetail.ResBody> response = content.getResponse();
                // The assignment happens inside the call on purpose. getFreeChildPassengers,
                // changeViewByOrderStatus and the refund setup read the mOrderInfo field, not
                // initView's parameter, so the field must be set before initView runs.
                initView(mOrderInfo = response.getBody());
            }
        };

        // Both layouts were bound in initWidget; these configs attach them to this request.
        StatefulLayoutConfig statefulConfig = StatefulLayoutConfig.build(true);
        requestTask.appendUIConfig(statefulConfig);//StatefulLayout
        requestTask.appendUIConfig(SwipeRefreshLayoutConfig.build());//SwipeRefreshLayout

        requestTask.startRequest();
    }

    /**
     * Dispatches clicks by view id. All clicks are ignored until the first detail response has set
     * mOrderInfo, because every branch reads it.
     */
    @Override
    public void onClick(View view) {
        if (mOrderInfo == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.bt_bus_order_detail_right:
                // For an order pending payment, the right button opens the pay counter; in every
                // other state it opens MainActivity at tab 0, whatever label
                // changeViewByOrderStatus gave the button.
                if (BusOrderStatus.PENDING_PAYMENT.equals(mOrderInfo.orderState)) {
                    // The countdown knows only the time left, so the current server time is
                    // rebuilt as expiry minus remaining time. For example, an expiry of 10:30:00
                    // with 300000 ms left gives a serverDt of 10:25:00, which keeps the pay
                    // counter's deadline in line with this screen.
                    long timeLeft = mCountDown.getTimeLeft();
                    Date expiryDt = DateTimeUtils.parseFromDatetime(mOrderInfo.payExpireDate);
                    long serverTime = expiryDt.getTime() - timeLeft;
                    Date serverDt = new Date(serverTime);

                    PaymentParameters params = new PaymentParameters();
                    params.setProjectType("1");
                    // The rows shown on the pay counter are: the total with the currency word, the
                    // route as departure station "-" arrival station, and the departure date
                    // followed by the time.
                    List<KeyValue> infos = new ArrayList<>();
                    String totalPrice = MoneyFormatter.format(mOrderInfo.priceInfo.payAmount);
                    infos.add(new KeyValue(getString(R.string.bus_order_detail_order_total_price),
                            totalPrice + getResources().getString(R.string.rmb_static_word)));
                    infos.add(new KeyValue(getString(R.string.bus_order_detail_order_station_info),
                            mOrderInfo.ticketInfo.dptStation + "-" + mOrderInfo.ticketInfo.arrStation));
                    String busDateStr = DateFormatter.getDateFormatStr(mContext,mOrderInfo.ticketInfo.dptDateTime)
                            + " "+ DateFormatter.getTimeFormatStr(mContext, mOrderInfo.ticketInfo.dptDateTime, 1);
                    infos.add(new KeyValue(getString(R.string.bus_order_detail_order_set_time), busDateStr));
                    params.setOrderInfos(infos);

                    params.setServerDt(serverDt);
                    params.setExpiryDt(expiryDt);
                    params.setTotalPrice(totalPrice);
                    params.setOrderId(mOrderInfo.orderId);
                    params.setOrderSerialId(mOrderInfo.orderSerialId);
                    // Passes false whatever this screen's own mBackToOrderList is.
                    params.setBackToOrderList(false);

                    PayCounterActivity.startActivity(this, params);
                } else {
                    MainPageParams parameters = new MainPageParams();
                    parameters.setTabIndexOfMainActivity(0);
                    MainActivity.startActivity(this, parameters);
                }
                break;
            case R.id.ll_bus_order_detail_ticket_tips:
                // When speDescFlag is "1", the station's take-ticket and refund texts are shown in
                // one dialog, joined by a newline. Any other value, including null, opens the
                // fixed protocol page in a web view.
                if ("1".equals(mOrderInfo.stationLonLat.speDescFlag)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("取票退票说明");
                    builder.setMessage(mOrderInfo.stationLonLat.takeTickectDesc + "\n" + mOrderInfo.stationLonLat.backTicketDesc);
                    builder.create().show();
                } else {
                    HybridWebViewActivity.openActivity(this,
                            new StartCommand("https://m.busapp.example/system/Protocol"),
                            "购票协议");
                }
                break;
            // The arrow and the price detail text both open the same breakdown popup.
            case R.id.iv_bus_order_detail_price_total_arrow:
                showPopWindow();
                break;
            case R.id.tv_ditu:
                // The map opens only when a station name is present. The station is copied into a
                // one-element list, the shape that StationMapActivity.StartActivity accepts.
                if (!TextUtils.isEmpty(mOrderInfo.stationLonLat.stationName)) {
                    GetBusSchedule.StationLonLat stationLonLat = new GetBusSchedule.StationLonLat();
                    ArrayList<GetBusSchedule.StationLonLat> stationLonLatlist = new ArrayList<>();
                    stationLonLat.stationName = mOrderInfo.stationLonLat.stationName;
                    stationLonLat.lon = mOrderInfo.stationLonLat.lon;
                    stationLonLat.lat = mOrderInfo.stationLonLat.lat;
                    stationLonLat.stationTel = mOrderInfo.stationLonLat.stationTel;
                    stationLonLat.stationAddr = mOrderInfo.stationLonLat.stationAddr;
                    stationLonLatlist.add(stationLonLat);
                    StationMapActivity.StartActivity(this, stationLonLatlist);
                }
                break;
            case R.id.tv_bus_order_detail_order_price_mingxi:
                showPopWindow();
                break;
            case R.id.btn_quxiaodingdan:
                // Cancel acts only on orders pending payment. Confirming calls cancelOrder with
                // the cached member id and with the ids from the launching intent, not the ids in
                // mOrderInfo.
                if (BusOrderStatus.PENDING_PAYMENT.equals(mOrderInfo.orderState)) {//待支付
                    //显示一个是否询问框
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext);
                    builder.setMessage(R.string.orders_confirm_cancel);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelOrder(CachePrefs.getMemberId(mContext), mOrderId, mOrderSerialId, "1");
                        }
                    });
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.show();
                }
                break;
        }
    }

    /**
     * Three outcomes are checked in order. The back-to-order-list flag wins and opens MainActivity
     * at tab 2; otherwise a screen opened for a result sets RESULT_OK with mActivityResult and
     * finishes; otherwise the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (mBackToOrderList) {
            MainPageParams parameters = new MainPageParams();
            parameters.setTabIndexOfMainActivity(2);
            MainActivity.startActivity(this, parameters);
        } else if (mOpenFromOrders) {
            setResult(RESULT_OK, new Intent().putExtra("activityResult", mActivityResult));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fills every section from the response, which is the same object as mOrderInfo. dptDateTime
     * is rewritten to standard form first, so the station view, refund view and pay counter all
     * read the normalised value.
     */
    private void initView(GetBusOrderDetail.ResBody resBody) {
        resBody.ticketInfo.dptDateTime = DateTimeUtils.toStandDatetime(resBody.ticketInfo.dptDateTime);
        //标题
        String title = getString(R.string.bus_order_detail);
        //判断是否改签
        if (JsonUtils.isTrue(resBody.isRevisedOrder)){
            title = title + "(" + getString(R.string.endorse_title) + ")";
        }
        // This fixed title is replaced by the order state name when changeViewByOrderStatus runs
        // further down.
        setTitle("订单详情");
        //设置车次
        StringBuilder busNoString = new StringBuilder();
        // The bus number is built as coachType/coachNo, and the type is dropped when it is empty
        // or "-". Type "A" with number "123" gives "A/123"; type "-" gives "123". With no coach
        // number, the view becomes INVISIBLE, so it still keeps its space.
        if (!TextUtils.isEmpty(resBody.ticketInfo.coachNo)) {
            if (!TextUtils.isEmpty(resBody.ticketInfo.coachType) && !"-".equals(resBody.ticketInfo.coachType)) {
                busNoString.append(resBody.ticketInfo.coachType).append("/");
            }

            busNoString.append(resBody.ticketInfo.coachNo);
            mBusNoTv.setVisibility(View.VISIBLE);
            mBusNoTv.setText(String.format(getString(R.string.bus_order_detail_bus_no), busNoString.toString()));
        } else {
            mBusNoTv.setVisibility(View.INVISIBLE);
        }

        // An empty serial id leaves the previous text in place.
        if (!TextUtils.isEmpty(resBody.orderSerialId)) {
            mOrderNumTv.setText(resBody.orderSerialId);
        }

        //时间信息
        mStationInformationView.setData(resBody.ticketInfo.departure, resBody.ticketInfo.dptStation,
                resBody.ticketInfo.dptDateTime, resBody.ticketInfo.destination, resBody.ticketInfo.arrStation);
        //起点站与终点站地址
        if (TextUtils.isEmpty(resBody.ticketInfo.dptStationAddress) || TextUtils.isEmpty(resBody.ticketInfo.arrDptStationAddress)) {
            mStartAddress.setVisibility(View.GONE);
            mEndAddress.setVisibility(View.GONE);
        } else {
            mStartAddress.setText(resBody.ticketInfo.dptStationAddress);
            mEndAddress.setText(resBody.ticketInfo.arrDptStationAddress);
        }

        //购票人
        mGetTicketPersonTv.setText(resBody.contactInfo.name);
        //身份证
        mGetTicketPersonIdTv.setText(resBody.contactInfo.identityInfo.certNumber);
        //联系电话
        mGetTicketPhoneTv.setText(TextUtils.isEmpty(resBody.contactInfo.mobileNo) ? "" : resBody.contactInfo.mobileNo);
        //价格
        mOrderPriceTv.setText(getString(R.string.rmb_dynamic_word, MoneyFormatter.format(resBody.priceInfo.payAmount)));

        //乘车人信息
        List<GetBusOrderDetail.PassengersInfo> passengers = resBody.passengersInfo;
        // The list is rebuilt only when the server sends passengers; an empty or null list leaves
        // the previous adapter in place. setPassengers keeps the list reference, so the synthetic
        // rows below are appended into mOrderInfo.passengersInfo itself. That is why
        // getFreeChildPassengers also walks the child rows added just before it.
        if (passengers != null && passengers.size() > 0) {
            BusOrderDetailAdapter passengerAdapter = new BusOrderDetailAdapter();
            passengerAdapter.setPassengers(passengers);
            // For example, a childCount of "2" adds two rows named with the child-ticket string
            // followed by 1 and 2.
            int childCount = JsonUtils.parseInt(resBody.priceInfo.childCount);
            if (childCount > 0) {
                passengerAdapter.addPassengers(getChildPassengers(childCount));
            }

            passengerAdapter.addPassengers(getFreeChildPassengers());

            mPassengersRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            // initView runs on every reload, so the divider is added only once; otherwise each
            // refresh would stack another decoration.
            if (mPassengersRecyclerView.getItemDecorationCount() == 0) {
                mPassengersRecyclerView.addItemDecoration(new DividerItemDecoration());
            }
            mPassengersRecyclerView.setAdapter(passengerAdapter);
        }

        //显示状态
        changeViewByOrderStatus();

        //乘客退改签信息
        mOrderInfo.ticketInfo.ticketPrice = mOrderInfo.priceInfo.ticketPrice;
        mBusOrderRefundView.setData(mOrderInfo.orderSerialId, mOrderInfo.buttonDetail, mOrderInfo.ticketInfo, mOrderInfo.ticketInfo.dptDateTime, mOrderId);

        // totalAmount must be a numeric string. Float.parseFloat throws NumberFormatException
        // otherwise, and NullPointerException for null.
        setBottomTotalPrice(Float.parseFloat(resBody.priceInfo.totalAmount));
    }

    /**
     * Builds childCount rows that carry only a name: the child-ticket string plus a 1-based index,
     * so a count of 3 gives names ending in 1, 2 and 3. They have no identity info or policy
     * number, so the adapter hides those sections for them.
     */
    private List<GetBusOrderDetail.PassengersInfo> getChildPassengers(int childCount) {
        List<GetBusOrderDetail.PassengersInfo> childPassengers = new ArrayList<>(childCount);
        for (int i = 0; i < childCount; i++) {
            GetBusOrderDetail.PassengersInfo passengersInfo = new GetBusOrderDetail.PassengersInfo();
            passengersInfo.name = getResources().getString(R.string.bus_order_detail_child_ticket) + (i + 1);
            childPassengers.add(passengersInfo);
        }
        return childPassengers;
    }

    /**
     * Counts the passengers whose freeChildNum is positive, not the sum of those numbers. Two
     * passengers with freeChildNum 1 and 2 give a ticketNum of 2. The method returns either an
     * empty list or a single summary row whose name is formatted with that count.
     */
    private List<GetBusOrderDetail.PassengersInfo> getFreeChildPassengers() {
        List<GetBusOrderDetail.PassengersInfo> childPassengers = new ArrayList<>();
        int ticketNum = 0;
        for (int i = 0; i < mOrderInfo.passengersInfo.size(); i++) {
            if (JsonUtils.parseInt(mOrderInfo.passengersInfo.get(i).freeChildNum) > 0) {
                ticketNum++;
            }
        }

        if (ticketNum > 0) {
            GetBusOrderDetail.PassengersInfo passengersInfo = new GetBusOrderDetail.PassengersInfo();
            passengersInfo.name = getResources().getString(R.string.bus_order_detail_free_child_ticket, String.valueOf(ticketNum));
            childPassengers.add(passengersInfo);
        }

        return childPassengers;
    }

    /**
     * Sets the status visuals from mOrderInfo. For an order pending payment, the countdown runs
     * from the server time to the payment expiry and reloads the order when it finishes; any other
     * state stops the countdown.
     */
    private void changeViewByOrderStatus() {
        //是否待支付
        if (BusOrderStatus.PENDING_PAYMENT.equals(mOrderInfo.orderState)) {
            Date dateServer = DateTimeUtils.parseFromDatetime(mOrderInfo.serverTime);
            Date dateExpire = DateTimeUtils.parseFromDatetime(mOrderInfo.payExpireDate);
            mCountDown.setVisibility(View.VISIBLE);
            mCountDown.checkExpiration(dateServer, dateExpire, new FinishCallback() {
                @Override
                public void onFinish() {
                    initData(false);
                }
            });
        } else {
            mCountDown.setVisibility(View.GONE);
            mCountDown.stopCount();
        }
        // The state name appears both in the progress text and as the window title.
        mOrderDetailProgress.setText(mOrderInfo.orderStateName);
        setTitle(mOrderInfo.orderStateName);
        mBottomView.setVisibility(View.VISIBLE);
        //显示取消订单的按钮
        if (JsonUtils.parseInt(mOrderInfo.buttonDetail.ifCanCancel) == 1) {
            mSubmitQuxiaoDingDan.setVisibility(View.VISIBLE);
            mSubmitQuxiaoDingDan.setText(R.string.bus_order_cancel_order);
        } else {
            mSubmitQuxiaoDingDan.setVisibility(View.GONE);
        }
        //显示去支付按钮
        if (JsonUtils.parseInt(mOrderInfo.buttonDetail.ifCanPay) == 1) {
            mSubmitRightBtn.setVisibility(View.VISIBLE);
            mSubmitRightBtn.setText(R.string.bus_order_pay_order);
        }
        //显示重新预定的按钮
        else if (JsonUtils.parseInt(mOrderInfo.buttonDetail.ifBookAgain) == 1) {
            mSubmitRightBtn.setVisibility(View.VISIBLE);
            mSubmitRightBtn.setText(R.string.bus_order_re_order);
        }
        //显示继续预定的按钮
        else if (JsonUtils.parseInt(mOrderInfo.buttonDetail.ifContinueBook) == 1) {
            mSubmitRightBtn.setVisibility(View.VISIBLE);
            mSubmitRightBtn.setText(R.string.bus_order_continue_order);
        } else {
            mSubmitRightBtn.setVisibility(View.GONE);
        }


        //显示去支付按钮
        if (JsonUtils.parseInt(mOrderInfo.orderState) == 100) {
            mSubmitRightBtn.setVisibility(View.VISIBLE);
            mSubmitRightBtn.setText("去支付");
        } else if (JsonUtils.parseInt(mOrderInfo.orderState) == 2
                || JsonUtils.parseInt(mOrderInfo.orderState) == 104
                ||JsonUtils.parseInt(mOrderInfo.orderState) == 103) {
            mSubmitRightBtn.setVisibility(View.VISIBLE);
            mSubmitRightBtn.setText("再来一单");
        } else if (JsonUtils.parseInt(mOrderInfo.orderState) == 5
                || JsonUtils.parseInt(mOrderInfo.orderState) == 8) {
            mSubmitRightBtn.setVisibility(View.VISIBLE);
            mSubmitRightBtn.setText("重新预定");
        }else {
            mSubmitRightBtn.setVisibility(View.VISIBLE);
            mSubmitRightBtn.setText("重新预定");
        }

        // The ticket info text and the state note appear only for TICKET_SUCCESS, and the text is
        // taken from getTicketInfos.getTicketInfo.
        if (mOrderInfo.orderState.equals(BusOrderStatus.TICKET_SUCCESS)) {
            mTicketInfoTv.setVisibility(View.VISIBLE);
            mTicketInfoTv.setText(mOrderInfo.getTicketInfos.getTicketInfo);
            mStateNotiTv.setVisibility(View.VISIBLE);
        } else {
            mTicketInfoTv.setVisibility(View.GONE);
            mStateNotiTv.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the order info container visible and fills the check-ticket rows from getTicketInfos.
     * The row containers are looked up with findViewById on each call because they are not kept in
     * fields.
     */
    private void initTicketInfo() {
        //主容器
        mTicketInfoLayout.setVisibility(View.VISIBLE);

        LinearLayout ticketInfoLayout = (LinearLayout) findViewById(R.id.ll_bus_order_detail_ticket_info);
        ticketInfoLayout.setVisibility(View.GONE);
        LinearLayout ticketNumLayout = (LinearLayout) findViewById(R.id.ll_bus_order_detail_check_ticket_num);
        // Each ticket detail row is shown only when its value is non-empty. The ticket info row is
        // always hidden.
        if (TextUtils.isEmpty(mOrderInfo.getTicketInfos.getTicketNo)) {
            ticketNumLayout.setVisibility(View.GONE);
        } else {
            ticketNumLayout.setVisibility(View.VISIBLE);
            mCheckTicketNumTv.setText(mOrderInfo.getTicketInfos.getTicketNo);
        }
        LinearLayout ticketPasswordLayout = (LinearLayout) findViewById(R.id.ll_bus_order_detail_check_ticket_password);
        if (TextUtils.isEmpty(mOrderInfo.getTicketInfos.getTicketPassWord)) {
            ticketPasswordLayout.setVisibility(View.GONE);
        } else {
            ticketPasswordLayout.setVisibility(View.VISIBLE);
            mCheckTicketPasswordTv.setText(mOrderInfo.getTicketInfos.getTicketPassWord);
        }

        LinearLayout ticketCheckLayout = (LinearLayout) findViewById(R.id.ll_bus_order_detail_check_ticket);
        if (TextUtils.isEmpty(mOrderInfo.getTicketInfos.ticketCheck)) {
            ticketCheckLayout.setVisibility(View.GONE);
        } else {
            ticketCheckLayout.setVisibility(View.VISIBLE);
            mCheckTicketNoTv.setText(mOrderInfo.getTicketInfos.ticketCheck);
        }

        LinearLayout seatNumLayout = (LinearLayout) findViewById(R.id.ll_bus_order_detail_sear_num);
        if (TextUtils.isEmpty(mOrderInfo.getTicketInfos.seatNumber)) {
            seatNumLayout.setVisibility(View.GONE);
        } else {
            seatNumLayout.setVisibility(View.VISIBLE);
            mSeatNumNoTv.setText(mOrderInfo.getTicketInfos.seatNumber);
        }

    }

    /**
     * Shows the QR title and image first, then loads the first thumbnail's cvalue into the image
     * with Picasso. If there are no ticket infos or no thumbnails, both views are hidden again.
     */
    private void initTicketImage() {
        mQrCodeTv.setVisibility(View.VISIBLE);
        mQrCodeIv.setVisibility(View.VISIBLE);
        if (mOrderInfo.getTicketInfos != null && mOrderInfo.getTicketInfos.ticketImageThumbnail != null
                && mOrderInfo.getTicketInfos.ticketImageThumbnail.size() > 0) {
            Picasso.with(this).load(mOrderInfo.getTicketInfos.ticketImageThumbnail.get(0).cvalue).into(mQrCodeIv);
        } else {
            mQrCodeTv.setVisibility(View.GONE);
            mQrCodeIv.setVisibility(View.GONE);
        }
    }

    /**
     * The request body carries only memberId and orderId. On success, needRefreshOrders is set so
     * a caller that gets the result back knows its list changed, and the detail is reloaded to
     * show the new state.
     */
    private void cancelOrder(String memberId, String orderId, String orderSerialId, String orderType) {
        CancelOrder.ReqBody reqBody = new CancelOrder.ReqBody();
        reqBody.memberId = memberId;
        reqBody.orderId = orderId;

        HttpTask requestTask = new HttpTask<EmptyBody>(this, new CancelOrder(), reqBody) {
            @Override
            protected void onSuccess(SuccessContent<EmptyBody> successContent) {
                super.onSuccess(successContent);

                mActivityResult.needRefreshOrders = true;
                initData(false);
            }
        };

        requestTask.appendUIConfig(DialogConfig.build(false));

        requestTask.startRequest();
    }


    /**
     * Stopping the countdown here prevents its FinishCallback from calling initData after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (mCountDown != null) {
            mCountDown.stopCount();
        }
        super.onDestroy();
    }

    /**
     * Both views are found in initWidget. Clicking the arrow opens the breakdown popup, and
     * rotateArrow turns it as the popup opens and closes.
     */
    ImageView mPriceTotalArrowIv;
    TextView mPriceTotalTv;

    /**
     * 弹出车票总价相关信息
     */
    private void showPopWindow2() {
        // Shows the price breakdown as a dialog built from the whole order instead of the bottom
        // popup.
        BusPriceDetailDialog priceDetailDialog = new BusPriceDetailDialog(this);
        priceDetailDialog.setData(mOrderInfo).show();
    }

    /**
     * Builds styled text: a total label at the 15 text-size dimension in the dark text color, then
     * the amount, formatted through the currency-symbol template, at the title text size.
     */
    private void setBottomTotalPrice(float money) {
        StyleStringBuilder builder = new StyleStringBuilder();
        String title = getString(R.string.bus_order_edit_order_price_title);
        String orderPrice = String.format(getString(R.string.rmb_dynamic_symbol), MoneyFormatter.format(money));
        builder.append(new StyleString("总额： ")
                .setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_15))
                .setTextColor(getResources().getColor(R.color.text_black3b3b3b)))
                .append(new StyleString(orderPrice)
                        .setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_title)));

        mPriceTotalTv.setText(builder.build());
    }

    /**
     * 弹出详细的订单pop
     */
    private void showPopWindow() {
        // getDimPopupWindow inflates and fills a new content view on every call. So the first call
        // here only checks whether the popup is showing, and the second refills it from mOrderInfo
        // before showing it anchored to the bottom layout.
        if (!getDimPopupWindow(mOrderInfo).isShowing()) {
            rotateArrow(true);
            getDimPopupWindow(mOrderInfo).showAsPopUp(this, findViewById(R.id.ll_bus_order_detail_bottom));
        }
    }


    /**
     * 隐藏详细的订单pop
     */
    private void dismissPopWindow() {
        // Dismissing fires the listener set in getDimPopupWindow, which rotates the arrow back.
        if (mDimPopupWindow != null && mDimPopupWindow.isShowing()) {
            mDimPopupWindow.dismiss();
        }
    }

    private DimPopupWindow mDimPopupWindow;

    /**
     * Creates the popup once, with bottom gravity, full width, and a height equal to the screen
     * height minus the bottom bar height; a 1920 px screen with a 150 px bar gives 1770 px. On
     * every call it then inflates a new content view and replaces the old one with it.
     */
    public DimPopupWindow getDimPopupWindow(GetBusOrderDetail.ResBody orderInfo) {

        if (mDimPopupWindow == null) {
            mDimPopupWindow = new DimPopupWindow(this);
            mDimPopupWindow.setGravity(Gravity.BOTTOM);
            int height = AppUtils.getDisplayMetrics(this).heightPixels - (int) getResources().getDimension(R.dimen.bus_order_edit_bottom_layout_height);
            mDimPopupWindow.setHeight(height);
            mDimPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        }

        View view = LayoutInflater.from(this).inflate(R.layout.view_bus_order_edit_pop, null);
        // A tap anywhere on the content closes the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopWindow();
            }
        });

        TextView priceTv = (TextView) view.findViewById(R.id.tv_bus_order_edit_pop_adult_price);
        String moneyNumFormat = getString(R.string.bus_order_edit_pop_price_bus_content);
        // One template takes a formatted price and a count; here it gets the adult ticket price
        // and priceInfo.count turned into a string. The child row reuses the same template.
        String priceStr = String.format(moneyNumFormat,
                MoneyFormatter.format(orderInfo.priceInfo.ticketPrice),
                "" + orderInfo.priceInfo.count);
        priceTv.setText(priceStr);

        //儿童票相关信息
        LinearLayout childPriceLayout = (LinearLayout) view.findViewById(R.id.ll_bus_child_price);
        TextView childPriceTv = (TextView) view.findViewById(R.id.tv_bus_order_edit_pop_child_price);
        // The child row is hidden when childCount is empty or exactly "0".
        if (TextUtils.isEmpty(orderInfo.priceInfo.childCount) || "0".equals(orderInfo.priceInfo.childCount)) {
            childPriceLayout.setVisibility(View.GONE);
        } else {
            childPriceLayout.setVisibility(View.VISIBLE);
            String childPriceStr = String.format(moneyNumFormat,
                    MoneyFormatter.format(orderInfo.priceInfo.childPrice),
                    orderInfo.priceInfo.childCount);
            childPriceTv.setText(childPriceStr);
        }

        //保险
        orderInfo.priceInfo.insurancePrice = MoneyFormatter.format(orderInfo.priceInfo.insurancePrice);
        LinearLayout insuranceLayout = (LinearLayout) view.findViewById(R.id.ll_bus_order_edit_pop_insurance);
        TextView insuranceTv = (TextView) view.findViewById(R.id.tv_bus_order_edit_pop_insurance);
        if (TextUtils.isEmpty(orderInfo.priceInfo.insurancePrice) || "0".equals(orderInfo.priceInfo.insurancePrice)) {
            insuranceLayout.setVisibility(View.GONE);
        } else {
            insuranceLayout.setVisibility(View.VISIBLE);
            String insurance = getString(R.string.bus_order_edit_pop_price_bus_content,
                    MoneyFormatter.format(orderInfo.priceInfo.insurancePrice),
                    orderInfo.priceInfo.insuranceNum);
            insuranceTv.setText(insurance);
        }

        //手续费
        LinearLayout poundageLayout = (LinearLayout) view.findViewById(R.id.ll_bus_order_edit_pop_poundage);
        TextView poundageTv = (TextView) view.findViewById(R.id.tv_bus_order_edit_pop_poundage);
        // The fee row is hidden for an empty value, "0" or "0.0"; otherwise it shows the raw fee
        // string followed by a unit suffix.
        if (TextUtils.isEmpty(orderInfo.priceInfo.feePrice) || "0".equals(orderInfo.priceInfo.feePrice) || "0.0".equals(orderInfo.priceInfo.feePrice)) {
            poundageLayout.setVisibility(View.GONE);
        } else {
            poundageLayout.setVisibility(View.VISIBLE);
            poundageTv.setText(orderInfo.priceInfo.feePrice + "元");
        }

        mDimPopupWindow.setContentView(view);

        // The listener is set again on each build; on dismissal it turns the arrow back to 0
        // degrees.
        mDimPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rotateArrow(false);
            }
        });

        return mDimPopupWindow;
    }


    /**
     * Rotates the arrow about its centre for 500 ms: 0 to 180 degrees when opening and 180 to 0
     * when closing. setFillAfter keeps the final angle, so the arrow stays flipped while the popup
     * is open. A 48 px wide arrow gets a pivot x of 24; before layout, both pivots are 0.
     */
    private void rotateArrow(boolean toShowPop) {
        float pivotX = mPriceTotalArrowIv.getWidth() / 2f;
        float pivotY = mPriceTotalArrowIv.getHeight() / 2f;
        float fromDegrees = 0f;
        float toDegrees = 0f;

        if (toShowPop) {
            fromDegrees = 0f;
            toDegrees = 180f;
        } else {
            fromDegrees = 180f;
            toDegrees = 0f;
        }

        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        animation.setDuration(500);
        animation.setFillAfter(true);

        mPriceTotalArrowIv.startAnimation(animation);
    }

    /**
     * The status text found in initWidget; changeViewByOrderStatus sets it to the order state
     * name.
     */
    private TextView mOrderDetailProgress;


    /**
     * Lists the real passengers followed by any synthetic child rows. It holds the list reference
     * it is given rather than a copy.
     */
    class BusOrderDetailAdapter extends RecyclerView.Adapter<PassengerViewHolder> {
        private List<GetBusOrderDetail.PassengersInfo> passengers = new ArrayList<>();

        /**
         * Replaces the reference and notifies the view. Later addPassengers calls write into this
         * same list.
         */
        void setPassengers(List<GetBusOrderDetail.PassengersInfo> passengers) {
            this.passengers = passengers;
            notifyDataSetChanged();
        }

        /**
         * Appends without notifying. initView adds the extra rows before calling setAdapter, so
         * the first layout already includes them.
         */
        void addPassengers(List<GetBusOrderDetail.PassengersInfo> passengers) {
            this.passengers.addAll(passengers);
        }

        @Override
        public PassengerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PassengerViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_bus_order_detail, parent, false));
        }

        @Override
        public void onBindViewHolder(PassengerViewHolder holder, int position) {
            // Takes the row from getAdapterPosition rather than from the position argument.
            GetBusOrderDetail.PassengersInfo info = passengers.get(holder.getAdapterPosition());
            holder.binding.passengerNameText.setText(info.name);
            // The id section appears only when there is a non-empty cert number, so synthetic
            // child rows, which have no identityInfo, always hide it.
            if (info.identityInfo != null && !TextUtils.isEmpty(info.identityInfo.certNumber)) {
                holder.binding.passengerIdLayout.setVisibility(View.VISIBLE);
                holder.binding.passengerIdText.setText(info.identityInfo.certNumber);
            } else {
                holder.binding.passengerIdLayout.setVisibility(View.GONE);
            }

            // A policy number shows both the insurance layout and the tvYitoubao label; without
            // one, both are hidden.
            if (info.policyNo != null && !TextUtils.isEmpty(info.policyNo)) {
                holder.binding.insuranceLayout.setVisibility(View.VISIBLE);
                holder.binding.insuranceIdText.setText(info.policyNo);
                holder.binding.tvYitoubao.setVisibility(View.VISIBLE);
            } else {
                holder.binding.insuranceLayout.setVisibility(View.GONE);
                holder.binding.tvYitoubao.setVisibility(View.GONE);
            }

            // The last row hides its baseline with INVISIBLE, so the row keeps its height but
            // draws no divider line.
            int count = getItemCount() - 1;
            if (position == count) {
                holder.binding.baselineLayout.setVisibility(View.INVISIBLE);
            } else {
                holder.binding.baselineLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return passengers.size();
        }
    }

    class PassengerViewHolder extends RecyclerView.ViewHolder {
        ItemBusOrderDetailBinding binding;

        PassengerViewHolder(View itemView) {
            super(itemView);
            // Binds the inflated item layout through data binding, and onBindViewHolder reaches
            // every child view through this binding.
            binding = DataBindingUtil.bind(itemView);
        }
    }

    /**
     * Serializable so it can travel as the "activityResult" intent extra that onBackPressed sets
     * and getActivityResult reads.
     */
    public static class ActivityResult implements Serializable {
        public boolean needRefreshOrders;
    }

}
