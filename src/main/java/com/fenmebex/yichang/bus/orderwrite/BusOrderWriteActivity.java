/*
 * Collects a coach ticket order for one schedule passed in the launching Intent (passengers, one
 * ticket collector, a contact phone, child tickets and insurance), submits it with CreateBusOrder
 * and then opens the payment counter. onCreate binds views and listeners in initWidget before
 * initData fills the schedule details and the first total, because initData draws into views bound
 * there. Each change to passengers, child counts or insurance recomputes the amount with
 * getTotalPrice and redraws it with setBottomTotalPrice. The tag row, passenger view and collector
 * view are kept in step through setGetTicketPerson, which marks the collector in the passenger
 * adapter by linkerId. Picker results come back through onActivityResult by request code, a
 * countdown to departure runs until onDestroy cancels it, and a dim popup shows the price
 * breakdown.
 */
package com.fenmebex.yichang.bus.orderwrite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dn.tim.StationMapActivity;
import com.hhl.library.FlowTagLayout;
import com.hhl.library.OnTagSelectListener;
import com.fenmebex.library.contacts.ContactInfo;
import com.fenmebex.library.contacts.ContactsUtils;
import com.fenmebex.library.httpservice.response.Response;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.library.httpservice.uiconfig.DialogConfig;
import com.fenmebex.library.httpservice.utils.JsonUtils;
import com.fenmebex.library.ui.popupwindow.DimPopupWindow;
import com.fenmebex.library.ui.stylestring.StyleString;
import com.fenmebex.library.ui.stylestring.StyleStringBuilder;
import com.fenmebex.library.utils.AppUtils;
import com.fenmebex.library.utils.InputMethodUtils;
import com.fenmebex.library.utils.KeyValue;
import com.fenmebex.library.utils.UiUtils;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.bus.widget.BusOrderStationInformation;
import com.fenmebex.yichang.common.CachePrefs;
import com.fenmebex.yichang.common.datetime.DateTimeUtils;
import com.fenmebex.yichang.common.passenger.CertType;
import com.fenmebex.yichang.common.passenger.PassengerListActivity;
import com.fenmebex.yichang.common.passenger.Passengers;
import com.fenmebex.yichang.common.passenger.UsageType;
import com.fenmebex.yichang.common.payment.PayCounterActivity;
import com.fenmebex.yichang.common.payment.PaymentParameters;
import com.fenmebex.yichang.hybrid.StartCommand;
import com.fenmebex.yichang.hybrid.ui.HybridWebViewActivity;
import com.fenmebex.yichang.utils.DateFormatter;
import com.fenmebex.yichang.utils.MoneyFormatter;
import com.fenmebex.yichang.utils.ValidationUtils;
import com.fenmebex.yichang.webservice.busqueryhandler.GetBusSchedule;
import com.fenmebex.yichang.webservice.linkerhandler.GetLinkerInfos;
import com.fenmebex.yichang.webservice.orderhandler.CreateBusOrder;
import com.fenmebex.yichang.webservice.payhandler.GetFeePrice;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BusOrderWriteActivity extends BaseActivity implements View.OnClickListener {

    public static final String EVENT_TAG = "cbd_005";

    private static final String EXTRA_BUS_INFO = "extra_bus_info";

    // 购票人员最大数量限制
    private static final int PASSENGER_NUMBER_LIMIT = 3;
    //购票联系人也即是取票人上限
    private static final int GET_TICKET_PERSON_LIMIT = 1;

    /**
     * Request codes that onActivityResult switches on to tell which picker returned; each must
     * stay distinct.
     */
    private static final int REQUEST_CODE_ADD_PASSENGER = 101;
    private static final int REQUEST_CODE_GET_TICKET = 102;
    private static final int REQUEST_CODE_CONTACTS = 103;
    private static final int REQUEST_CODE_CHILD_TICKET = 106;
    private static final int REQUEST_CODE_INSURANCE = 107;

    /**
     * Points at the most recently created instance; onCreate sets it before any view is bound
     * and onDestroy clears it.
     */
    public static BusOrderWriteActivity mBusOrderWriteActivity;

    //头部班次信息控件
    private TextView mBusNumTv;
    private TextView mBusPriceTv;
    private BusOrderStationInformation busOrderStationInformationView;

    private PassengerSelectionView mPassengerView;
    /**
     * Holds the ticket collector; setData caps it at GET_TICKET_PERSON_LIMIT entries, and payOrder
     * reads entry 0 as the order contact.
     */
    private PassengerSelectionView mGetTicketView;
    private TextView mChildTicketTv;

    private EditText mPhoneContentEt;
    private ImageView mGetPhoneIv;
    private BusInsuranceView3 mBusInsuranceView3;
    private DimPopupWindow mDimPopupWindow;

    private LinearLayout mMoreTipsLayout;
    private TextView mTuigaiTv;

    /**
     * Schedule read from the Intent in onCreate; payOrder also sends this same object as
     * ticketsInfo.
     */
    private GetBusSchedule.Schedule mBusInfo;

    /**
     * One request body reused by every payOrder call; getTotalPrice and the popup also read its
     * couponAmount.
     */
    private CreateBusOrder.ReqBody mReqBody = new CreateBusOrder.ReqBody();

    private LinearLayout mPriceTotalLayout;
    private TextView mPriceTotalTv;
    private ImageView mPriceTotalArrowIv;
    private Button mPayBt;

    private TextView mStationAddressTv;
    private TextView mStationNameTv;
    private LinearLayout mStationLayout;

    private FlowTagLayout mGetTicketFtl;
    /**
     * Holds passenger names in passenger-list order, so a selected tag index is also a passenger
     * position.
     */
    private TagAdapter<String> mGetTicketAdapter;

    private TextView mCountDownTv;

    String time;

    /**
     * Created in initCountDown during initWidget and cancelled in onDestroy.
     */
    private CountDownTimer timer;

    /**
     * Puts the schedule into the Intent under EXTRA_BUS_INFO, the key onCreate reads it back from.
     */
    public static void startActivity(Activity activity, GetBusSchedule.Schedule schedule) {
        Intent intent = new Intent(activity, BusOrderWriteActivity.class);
        intent.putExtra(EXTRA_BUS_INFO, schedule);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_order_write);
        // Set before initWidget so that code reached from here can already see this instance.
        mBusOrderWriteActivity = this;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mBusInfo = (GetBusSchedule.Schedule) getIntent().getSerializableExtra(EXTRA_BUS_INFO);
        // Views and listeners must be bound first; initData then fills them and computes the first
        // total.
        initWidget();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks so the timer no longer writes into this destroyed screen's views.
        timer.cancel();
        // Clears the static reference only if no newer instance has replaced it.
        if (mBusOrderWriteActivity == this) {
            mBusOrderWriteActivity = null;
        }
    }

    /**
     * Starts a one-second countdown from now to the departure time given as a datetime string.
     */
    public void initCountDown(String time , Context context)
    {//开车发车时间
        Date departure=DateTimeUtils.parseFromDatetime(time);
        Date now=new Date();
        // Remaining milliseconds until departure; e.g. departure two hours away gives 7,200,000,
        // about 7,200 ticks. A time already past gives zero or less, so the timer finishes at once
        // and hides the text.
        long millisLeft=departure.getTime()-now.getTime();//获取毫秒数

        timer=new CountDownTimer(millisLeft, 1000){
            @Override
            public void onTick(long millisUntilFinished) {
                // Formats the remaining time with both highlight colours set to red and appends it
                // to the fixed prefix on each tick.
                CharSequence duration = DateTimeUtils.formatTimeDuration(context,millisUntilFinished,context.getResources().getColor(R.color.red),context.getResources().getColor(R.color.red));
                mCountDownTv.setText("当前距离开车时间还有" + duration);
            }
            @Override
            public void onFinish() {
                // At departure the countdown line is removed from the layout instead of showing
                // zero.
                mCountDownTv.setVisibility(View.GONE);
            }
        };
        timer.start();

    }

    private void initWidget() {
        mGetTicketFtl = (FlowTagLayout) findViewById(R.id.flow_layout_get_ticket);
        // Single-check mode means at most one tag, and so one collector, is selected at a time.
        mGetTicketFtl.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);
        mGetTicketAdapter = new TagAdapter<>(this);
        mGetTicketFtl.setAdapter(mGetTicketAdapter);
        mGetTicketFtl.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null && selectedList.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i : selectedList) {
                        sb.append((parent.getAdapter().getItem(i)));
                        sb.append(":");
                        // Works because the tag adapter is filled from the passenger adapter's
                        // names in the same order, so tag i is passenger i.
                        setGetTicketPerson(mPassengerView.getItem(i));
                    }
                }
            }
        });

        mCountDownTv = (TextView)findViewById(R.id.tv_count_down);
        time=mBusInfo.dptDateTime;
        // Reads dptDateTime from mBusInfo, so the schedule extra must be present when initWidget
        // runs.
        initCountDown(time,this);

        //获取控件
        mBusNumTv = (TextView) findViewById(R.id.tv_bus_order_edit_bus_num);
        mBusPriceTv = (TextView) findViewById(R.id.tv_bus_order_edit_price);
        busOrderStationInformationView = (BusOrderStationInformation)findViewById(R.id.view_bus_order_info);
        /*
         * 购票人
         */
        mPassengerView = (PassengerSelectionView) findViewById(R.id.view_bus_order_edit_passenger);
        //判断车票剩余为<3，人数选择的上限则为车票剩余
        int ticketRemained = JsonUtils.parseInt(mBusInfo.ticketLeft);
        // The selectable passenger count is the smaller of the tickets left and 3; e.g. ticketLeft
        // "2" caps it at 2, and "10" caps it at 3.
        if(ticketRemained < PASSENGER_NUMBER_LIMIT)
            mPassengerView.setData(UsageType.Passenger, REQUEST_CODE_ADD_PASSENGER,ticketRemained);
        else
            mPassengerView.setData(UsageType.Passenger, REQUEST_CODE_ADD_PASSENGER, PASSENGER_NUMBER_LIMIT);
        mPassengerView.setOnItemClickListener(new PassengerSelectionView.OnItemClickListener() {
            @Override
            public void onGetTicketPassengerClick(final int position) {
                // Tapping a passenger's collector control makes that passenger the single ticket
                // collector.
                setGetTicketPerson(mPassengerView.getItem(position));
            }

            @Override
            public void onDeleteItemClick(int position) {
                // Taken before removal, because the position no longer points at this linker
                // afterwards.
                String delLinkId = mPassengerView.getItem(position).linkerId;
                PassengerSelectionView.ChoseMultiPersonAdapter adapter = mPassengerView.getAdapter();
                // Child and carry-child entries are removed with their own counters: a child entry
                // lowers childNumber by one, while a carry-child entry resets carryChildNumber to
                // 0.
                if (UsageType.Child == adapter.getItem(position).personType) {
                    adapter.childNumber--;
                    adapter.getPersons().remove(position);
                    mPassengerView.setChildNumber(adapter.childNumber);
                } else if (UsageType.CarryChild == adapter.getItem(position).personType) {
                    adapter.carryChildNumber = 0;
                    adapter.getPersons().remove(position);
                    mPassengerView.setCarryChildNumber(adapter.carryChildNumber);
                }else {
                    // An adult removal can leave the list empty, in which case every child counter
                    // is reset with it.
                    adapter.getPersons().remove(position);

                    if (mPassengerView.getCount() <= 0) {
                        adapter.clear();
                        adapter.childNumber = 0;
                        adapter.carryChildNumber = 0;
                    }

                    //乘车人减少后，携带儿童数量不超过乘车人数
                    int carryChildNumber = mPassengerView.getCarryChildNumber();
                    // Keeps carried children no more than adults; e.g. 3 passengers with 3 carried
                    // children, after one deletion, become 2 and 2.
                    int passengerNum = mPassengerView.getCount();
                    if (carryChildNumber > passengerNum) {
                        carryChildNumber = passengerNum;
                        mPassengerView.setCarryChildNumber(carryChildNumber);
                    }


                    //更新乘车人列表（获取票信息也有变化）
                    mPassengerView.getAdapter().notifyDataSetChanged();

                    // Rebuilds the collector tags so tag indices again match the shortened
                    // passenger list.
                    mGetTicketAdapter.clearAndAddAll(adapter.getPersonsName());
                }
                //更新价格，是否有保险也取决于乘车人数
                setBottomTotalPrice(getTotalPrice(true));

                // If the removed passenger was the collector, the first remaining passenger takes
                // over. Otherwise the collector is unchanged, but its tag index may have shifted,
                // so the loop re-selects the tag whose linkerId matches chosenItemId.
                if(delLinkId != null && delLinkId.equals(mPassengerView.getAdapter().chosenItemId) && mPassengerView.getAdapter().getItemCount() > 0)
                    setGetTicketPerson(mPassengerView.getItem(0));
                else if(delLinkId != null && !delLinkId.equals(mPassengerView.getAdapter().chosenItemId) && mPassengerView.getAdapter().getItemCount() > 0) {
                    for (int i = 0; i < mPassengerView.getAdapter().getPersons().size(); i++) {
                        if (mPassengerView.getAdapter().getPersons().get(i).linker.linkerId.equals(mPassengerView.getAdapter().chosenItemId))
                            mGetTicketFtl.setSelected(i);
                    }
                }
            }
        });
        /*
         *取票人
         */
        mGetTicketView = (PassengerSelectionView) findViewById(R.id.view_bus_order_edit_get_ticket);
        // Same selection view, here in collector mode and capped at one person.
        mGetTicketView.setData(UsageType.GetTicket, REQUEST_CODE_GET_TICKET, GET_TICKET_PERSON_LIMIT);
        mGetTicketView.setOnItemClickListener(new PassengerSelectionView.OnItemClickListener() {

            @Override
            public void onGetTicketPassengerClick(int position) {
            }

            @Override
            public void onDeleteItemClick(int position) {
                PassengerSelectionView.ChoseMultiPersonAdapter adapter = mGetTicketView.getAdapter();
                // Removes the collector, then clears chosenItemId so no passenger row stays marked
                // as collector.
                adapter.getPersons().remove(position);
                mGetTicketView.notifyDataSetChanged();

                mPassengerView.getAdapter().chosenItemId="";
                mPassengerView.notifyDataSetChanged();

                // Reloads the tag row from this view's adapter, which no longer holds the removed
                // collector.
                mGetTicketAdapter.clearAndAddAll(adapter.getPersonsName());
            }
        });
        mChildTicketTv = (TextView) findViewById(R.id.tv_add_child_ticket);
        mChildTicketTv.setOnClickListener(this);
        mPhoneContentEt = (EditText) findViewById(R.id.ed_bus_order_edit_phone_content);
        mGetPhoneIv = (ImageView) findViewById(R.id.iv_bus_order_edit_get_phone);

        //保险
        mBusInsuranceView3 = (BusInsuranceView3) findViewById(R.id.view_bus_insurance);
        //传入票价、出发站编码和车站编号
        mBusInsuranceView3.setTicketPrice(mBusInfo.ticketPrice, mBusInfo.dptStationCode, mBusInfo.stationId);

        mMoreTipsLayout = (LinearLayout) findViewById(R.id.ll_bus_order_edit_more_tips);
        mTuigaiTv = (TextView) findViewById(R.id.tv_tuigai);

        mPriceTotalLayout = (LinearLayout) findViewById(R.id.ll_bus_order_edit_price_total);
        mPriceTotalTv = (TextView) findViewById(R.id.tv_bus_order_edit_price_total);
        mPriceTotalArrowIv = (ImageView) findViewById(R.id.iv_bus_order_edit_price_total_arrow);
        mPayBt = (Button) findViewById(R.id.bt_bus_order_edit_pay);
        // Everything about submitting, from validation onward, happens in payOrder.
        mPayBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payOrder();
            }
        });
        mStationAddressTv = (TextView) findViewById(R.id.tv_station_address);
        mStationNameTv = (TextView) findViewById(R.id.tv_station_name);

        mStationLayout = (LinearLayout) findViewById(R.id.ll_station);
        mStationLayout.setOnClickListener(this);
        mTuigaiTv.setOnClickListener(this);
        mGetPhoneIv.setOnClickListener(this);
        mPriceTotalLayout.setOnClickListener(this);
        mMoreTipsLayout.setOnClickListener(this);

        // Hidden at start since no passengers are chosen yet; setBottomTotalPrice shows it once
        // there are some.
        mPriceTotalArrowIv.setVisibility(View.INVISIBLE);

        //保险选择事件
        mBusInsuranceView3.setMyOnCheckedChangeListener(new BusInsuranceView3.MyOnCheckedChangeListener() {
            @Override
            public void onChecked() {
                // Checking or unchecking insurance changes the amount, so the total is redrawn.
                setBottomTotalPrice(getTotalPrice(true));
            }
        });
    }

    /*
    * 取票人
    * */
    private void setGetTicketPerson(GetLinkerInfos.Linker item){
        //把新的取票人带入
        ArrayList<GetLinkerInfos.Linker> linkerList = new ArrayList<>();
        // Replaces the collector view's data with a list holding only this linker, fills the phone
        // box from its mobile, then marks the same linkerId as chosen in the passenger adapter so
        // the passenger list shows who collects.
        linkerList.add(item);
        mGetTicketView.setAdapterData(linkerList);
        //取票人手机带入
        setContactPhone();
        //在乘车人中标记取票人
        if (linkerList.size() > 0)
        {
            mPassengerView.getAdapter().chosenItemId = linkerList.get(0).linkerId;
            mPassengerView.getAdapter().notifyDataSetChanged();

        }
    }

    /**
     * Same steps as setGetTicketPerson, plus a reload of the tag row from the passenger names
     * afterwards.
     */
    private void setGetTicketPerson2(GetLinkerInfos.Linker item){
        //把新的取票人带入
        ArrayList<GetLinkerInfos.Linker> linkerList = new ArrayList<>();
        linkerList.add(item);
        mGetTicketView.setAdapterData(linkerList);
        //取票人手机带入
        setContactPhone();
        //在乘车人中标记取票人
        if (linkerList.size() > 0)
        {
            mPassengerView.getAdapter().chosenItemId = linkerList.get(0).linkerId;
            mPassengerView.getAdapter().notifyDataSetChanged();
            // Refreshing the tags here keeps tag indices aligned with passenger positions after
            // the collector changes.
            mGetTicketAdapter.clearAndAddAll(mPassengerView.getAdapter().getPersonsName());
        }
    }

    @Override
    public void onBackPressed() {
        // While the price popup is open, Back only closes it; the next press leaves the screen.
        if (mDimPopupWindow != null &&
                mDimPopupWindow.isShowing()) {
            dismissPopWindow();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 初始化信息
     */
    private void initData() {
        // initView and the first total need the schedule, so both are skipped if the extra was
        // absent.
        if (mBusInfo != null) {
            initView(mBusInfo);
            setBottomTotalPrice(getTotalPrice(true));
        }
    }

    /**
     * 设置总金额
     */
    private void setBottomTotalPrice(float money) {
        // Builds a two-part label: the title plus a space in the smaller dark style, then the
        // formatted amount in the larger size.
        StyleStringBuilder builder = new StyleStringBuilder();
        String orderPriceTitle = getString(R.string.bus_order_edit_order_price_title);
        String orderPrice = String.format(getString(R.string.rmb_dynamic_symbol), MoneyFormatter.format(money));
        builder.append(new StyleString(orderPriceTitle + " ")
                        .setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_15))
                        .setTextColor(getResources().getColor(R.color.text_black3b3b3b))
        ).append(new StyleString(orderPrice)
                        .setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_title))
        );
        mPriceTotalTv.setText(builder.build());
        // The arrow hints that tapping opens the breakdown, which onClick only allows with at
        // least one passenger.
        if (mPassengerView.getCount() == 0) {
            mPriceTotalArrowIv.setVisibility(View.INVISIBLE);
        } else {
            mPriceTotalArrowIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static, so the fee survives across instances of this screen. getDimPopupWindow and
     * getFeeRules overwrite it. Totals use the insurance view's fee, the one payOrder sends.
     */
    static float poundage=0;

    /**
     * countRedWallet true subtracts couponAmount and clamps at 0. false returns the gross amount
     * that payOrder sends as totalAmount.
     */
    private float getTotalPrice(boolean countRedWallet) {
        // Ticket price stays 0 when there is no schedule.
        float ticketPrice = 0.0f;
        if (mBusInfo != null) {
            ticketPrice = mBusInfo.ticketPrice;
        }
        // Per passenger: ticket price plus the insurance view's poundage, then childPrice per
        // child ticket. E.g. price 50, poundage 2, 2 passengers, childPrice "25" and 1 child gives
        // 100 + 4 + 25 = 129.
        float priceTotalRed = ticketPrice * mPassengerView.getCount() +mBusInsuranceView3.poundage * mPassengerView.getCount()+
                JsonUtils.parseFloat(mBusInfo.childPrice)*mPassengerView.getChildNumber();
        // Insurance is charged only for passengers whose certificate is an ID card.
        int num = getUseCertCardNum(mPassengerView.getAdapterData());
        //购买保险后费用增加
        if (num > 0 && mBusInsuranceView3.isChecked()) {
            // Continuing the example, with 2 ID-card holders and a price of 3 the total becomes
            // 129 + 6 = 135.
            priceTotalRed += num * mBusInsuranceView3.getPrice();
        }
        if (countRedWallet) {
            // A zero total stays zero without reading the coupon.
            if (priceTotalRed == 0) {
                priceTotalRed = 0;
            } else {
                // With couponAmount "10", 135 becomes 125; with "200" the result would be
                // negative, so it is clamped to 0.
                float priceCut = priceTotalRed - JsonUtils.parseFloat(mReqBody.couponAmount);
                if (priceCut < 0) {
                    priceTotalRed = 0;
                } else {
                    priceTotalRed = priceCut;
                }
            }
        }
        return priceTotalRed;
    }

    /**
     * 有取票人的时候自动带入手机号
     */
    private void setContactPhone() {
        // Runs only with a collector present; a missing mobile becomes "" so the text and cursor
        // calls get a non-null string.
        if (mGetTicketView.getCount() > 0) {
            String phoneNum = mGetTicketView.getItem(0).mobile;
            phoneNum = TextUtils.isEmpty(phoneNum) ? "" : phoneNum;
            mPhoneContentEt.setText(phoneNum);
            // Puts the cursor after the last digit so further typing appends.
            mPhoneContentEt.setSelection(phoneNum.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Child tickets need at least one adult passenger; otherwise a toast is shown and no
            // screen opens.
            case R.id.tv_add_child_ticket:
                if (mPassengerView.getCount() == 0) {
                    UiUtils.showToast(this, R.string.bus_order_edit_order_passenger_limit);
                }else {
                    // The child screen receives the current child and carry-child counts, the
                    // remaining child seats when the schedule gives them, and the passenger count;
                    // its answer returns under REQUEST_CODE_CHILD_TICKET.
                    ChildTicketActivity.ActivityRequest activityRequest = new ChildTicketActivity.ActivityRequest();
                    activityRequest.childTicketNum = mPassengerView.getChildNumber();//初始儿童票数,儿童票与陪儿童可切换
                    if (!TextUtils.isEmpty(mBusInfo.remainChildNum))
                        activityRequest.remainCount = Integer.parseInt(mBusInfo.remainChildNum);
                    activityRequest.carryChildTicketNum = mPassengerView.getCarryChildNumber();
                    activityRequest.passengerNum = mPassengerView.getCount();
                    ChildTicketActivity.startActivityForResult(this, REQUEST_CODE_CHILD_TICKET, activityRequest);
                }
                break;
            case R.id.iv_bus_order_edit_get_phone:
                // Opens the system phone-number picker; the chosen number comes back under
                // REQUEST_CODE_CONTACTS.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(intent, REQUEST_CODE_CONTACTS);
                break;
            case R.id.ll_bus_order_edit_more_tips:
                // This row and the tv_tuigai text both open the same page with the same title.
                HybridWebViewActivity.openActivity(this, new StartCommand("http://m.ticketing.example/system/Protocol"), "购票协议");
                break;
            case R.id.ll_bus_order_edit_price_total:
                // The breakdown opens only with passengers, and the keyboard is hidden first so it
                // does not cover the popup.
                if (mPassengerView.getCount() != 0) {
                    // 隐藏键盘
                    InputMethodUtils.hideInputMethod(this);
                    showPopWindow();
                }
                break;
            case R.id.tv_tuigai:
                HybridWebViewActivity.openActivity(this, new StartCommand("http://m.ticketing.example/system/Protocol"), "购票协议");
                break;
            case R.id.ll_station: {
                // Copies the five station fields into a new object and passes a one-element list
                // to the map screen.
                GetBusSchedule.StationLonLat stationLonLat = new GetBusSchedule.StationLonLat();
                ArrayList<GetBusSchedule.StationLonLat>stationLonLatlist = new ArrayList<>();
                stationLonLat.stationName=mBusInfo.stationLonLat.stationName;
                stationLonLat.lon=mBusInfo.stationLonLat.lon;
                stationLonLat.lat=mBusInfo.stationLonLat.lat;
                stationLonLat.stationAddr=mBusInfo.stationLonLat.stationAddr;
                stationLonLat.stationTel=mBusInfo.stationLonLat.stationTel;
                stationLonLatlist.add(stationLonLat);
                StationMapActivity.StartActivity(this,stationLonLatlist);
            }
                break;
            default:
                break;
        }
    }

    /**
     * 下单
     */
    private void payOrder() {
        //乘车人为0点击提示
        if (mPassengerView.getCount() == 0) {
            // Checks run in order (passengers, collector, non-empty phone, valid phone), and the
            // first failure shows its toast and stops the submission.
            UiUtils.showToast(mContext, R.string.bus_order_edit_order_passenger_limit);
            return;
        }
        //取票人为0点击提示
        if (mGetTicketView.getCount() == 0) {
            UiUtils.showToast(mContext, R.string.bus_order_edit_order_get_ticket_add);
            return;
        }
        //手机号为空提示
        String phone = mPhoneContentEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            UiUtils.showToast(mContext, R.string.bus_order_edit_order_input_phone);
            return;
        }
        //判断手机号合理性
        if (!ValidationUtils.isPhoneNumberValid(phone)) {
            UiUtils.showToast(mContext, R.string.invalid_phone_number);
            return;
        }

        // Past validation the shared request body is refilled field by field, so values left over
        // from an earlier attempt are overwritten.
        mReqBody.memberId = CachePrefs.getMemberId(mContext);
        mReqBody.count = String.valueOf(mPassengerView.getCount());
        //提交未扣减红包的总金额
        mReqBody.totalAmount = String.valueOf(getTotalPrice(false));
        // The coupon fields are cleared after totalAmount was computed with countRedWallet false,
        // so the gross amount is sent.
        mReqBody.couponCode = null;
        mReqBody.couponAmount = null;
        // The schedule object itself, not a copy; the field changes made further down also apply
        // to mBusInfo.
        mReqBody.ticketsInfo = mBusInfo;
        // The contact is built from the collector, but its mobile is then replaced by the phone
        // box, which the user may have edited or filled from contacts.
        mReqBody.contactInfo = mGetTicketView.parseLinkerToPassenger(mGetTicketView.getItem(0));
        mReqBody.contactInfo.mobileNo = phone;
        // Passenger list sent with the order; the carry-child step below writes into its entries.
        mReqBody.passengersInfo = mPassengerView.getChosenPassenger();
        mReqBody.childCount = String.valueOf(mPassengerView.getChildNumber());
        if (mBusInsuranceView3.isChecked()) {
            // Insurance amount is unit price times ID-card holders, e.g. 3 x 2 = 6. Without
            // insurance all three fields are sent as "0".
            mReqBody.insuranceAmount = String.valueOf(mBusInsuranceView3.getPrice() * getUseCertCardNum(mPassengerView.getAdapterData()));
            mReqBody.insuranceId = String.valueOf(mBusInsuranceView3.getInsuranceId());
            mReqBody.insurancePrice = String.valueOf(mBusInsuranceView3.getPrice());
        } else {
            mReqBody.insuranceAmount = "0";
            mReqBody.insuranceId = "0";
            mReqBody.insurancePrice = "0";
        }

        //如果携带儿童的数量大于0，设置购票信息中的freeChildNum
        int carryChildNumber = mPassengerView.getCarryChildNumber();
        // Each carried child rides free with one adult, so the first carryChildNumber passengers
        // get freeChildNum "1". E.g. 2 carried children and 3 passengers marks entries 0 and 1.
        if (carryChildNumber > 0) {
            //携带儿童数量不能超过乘车人数
            if (carryChildNumber > mReqBody.passengersInfo.size()) {
                // Submission stops while there are more carried children than passengers.
                UiUtils.showToast(this,R.string.bus_order_edit_carry_child_ticket_error);
                return;
            }

            for (int carryChildNumberIndex = 0; carryChildNumberIndex < carryChildNumber; carryChildNumberIndex++) {
                mReqBody.passengersInfo.get(carryChildNumberIndex).freeChildNum = "1";
            }
        }
        //重复无用参数删除
        mReqBody.ticketsInfo.canBooking = null;
        // Because ticketsInfo is mBusInfo, these nulls also clear canBooking and ticketLeft on the
        // schedule for the rest of this screen.
        mReqBody.ticketsInfo.ticketLeft = null;
        mReqBody.contactInfo.passengersType = null;
        //取票人带上linkerId
        if(mGetTicketView.getAdapterData()!=null&&mPassengerView.getAdapterData().size()>0)
            mReqBody.contactInfo.id =  mGetTicketView.getAdapterData().get(0).linkerId;
        // The fee sent is the insurance view's poundage, the same value getTotalPrice adds per
        // passenger.
        mReqBody.feePrice= mBusInsuranceView3.poundage;
        // On success the pay counter gets the amount, route and departure lines plus the server
        // and expiry times from the response.
        new HttpTask<CreateBusOrder.ResBody>(this, new CreateBusOrder(), mReqBody) {
            @Override
            protected void onSuccess(SuccessContent<CreateBusOrder.ResBody> successContent) {
                super.onSuccess(successContent);
                Response<CreateBusOrder.ResBody> response = successContent.getResponse();
                CreateBusOrder.ResBody resBody = response.getBody();
                PaymentParameters params = new PaymentParameters();
                // Project type is sent as the fixed string "1".
                params.setProjectType("1");

                List<KeyValue> infos = new ArrayList<>();

                // couponAmount was set to null above, so here redMoney is 0 and the total shown
                // equals the totalAmount that was sent.
                float redMoney = Float.parseFloat(TextUtils.isEmpty(mReqBody.couponAmount) ? "0" : mReqBody.couponAmount);
                String totalPrice = MoneyFormatter.format(JsonUtils.parseFloat(mReqBody.totalAmount) - redMoney);
                infos.add(new KeyValue(getString(R.string.bus_order_detail_order_total_price), totalPrice+ getResources().getString(R.string.rmb_static_word)));

                infos.add(new KeyValue(getString(R.string.bus_order_detail_order_station_info), mBusInfo.dptStation + "-" + mBusInfo.arrStation));
                String busDateStr = DateFormatter.getDateFormatStr(mContext, mBusInfo.dptDateTime) + " " +
                        DateFormatter.getTimeFormatStr(mContext, mBusInfo.dptDateTime, 1);
                infos.add(new KeyValue(getString(R.string.bus_order_detail_order_set_time), busDateStr));
                params.setOrderInfos(infos);
                // The server time and pay deadline from the response go to the pay counter
                // together.
                params.setServerDt(DateTimeUtils.parseFromDatetime(resBody.serverTime));
                params.setExpiryDt(DateTimeUtils.parseFromDatetime(resBody.payExpireDate));
                params.setTotalPrice(totalPrice);
                params.setOrderId(response.getBody().orderId);
                params.setOrderSerialId(response.getBody().orderSerialId);
                // Payment is set to return to the order list rather than to this form.
                params.setBackToOrderList(true);
                PayCounterActivity.startActivity(BusOrderWriteActivity.this, params);
            }
        }.appendUIConfig(DialogConfig.build(false)).startRequest();
    }

    /**
     * 初始化控件
     */
    private void initView(GetBusSchedule.Schedule schedule) {
        /*
         * 班次信息部分：初始化控件
         */
        //班次号
        if (TextUtils.isEmpty(schedule.coachNo)) {
            // INVISIBLE rather than GONE keeps the header layout in place when there is no coach
            // number.
            mBusNumTv.setVisibility(View.INVISIBLE);
        } else {
            mBusNumTv.setVisibility(View.VISIBLE);
            mBusNumTv.setText(String.format(getString(R.string.bus_order_edit_bus_num), schedule.coachNo));
        }
        //价格信息
        if(schedule.ticketPrice==0){
            // A price of 0 hides the price label.
            mBusPriceTv.setVisibility(View.INVISIBLE);
        }else{
            mBusPriceTv.setVisibility(View.VISIBLE);
            StyleStringBuilder ssb = new StyleStringBuilder();
            ssb.append(new StyleString("票价").setTextColor(getResources().getColor(R.color.secondary)).setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_info)));
            ssb.append(" ");
            ssb.append(new StyleString(getString(R.string.rmb_dynamic_symbol, String.valueOf(schedule.ticketPrice))).setTextColor(getResources().getColor(R.color.orange)).setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_info)));
            mBusPriceTv.setText(ssb.build());
        }
        boolean isLiuShui = false;
        // isLiuShui is true when voyHot equals one of three fixed strings, and is passed to the
        // station view below.
        if (schedule.voyHot.equals("流水") || schedule.voyHot.equals("滚动") || schedule.voyHot.equals("热线"))
            isLiuShui = true;
        // Departure station, time, destination, price as text, the flag above and speDescFlag all
        // go to the header view in one call.
        busOrderStationInformationView.setData(schedule.dptStation,schedule.dptDateTime,schedule.destination,"" + schedule.ticketPrice,isLiuShui,schedule.stationLonLat.speDescFlag);

        /*
         * 儿童票部分：初始化控件
         */
        if(TextUtils.isEmpty(schedule.childPrice) || "0".equals(schedule.childPrice))
            mChildTicketTv.setVisibility(View.GONE);
        else
            mChildTicketTv.setVisibility(View.VISIBLE);

        /*
         * 取票、退改部分：初始化控件
         */
        mStationNameTv.setText(schedule.stationLonLat.stationName);
        // The refund label depends only on canOnlineBackTicket: "1" gives the online-refund text,
        // and any other value, null included, gives the other.
        mStationAddressTv.setText(schedule.stationLonLat.stationAddr);
        if ("1".equals(schedule.stationLonLat.canOnlineBackTicket)) {
            mTuigaiTv.setText("可在线退票");
        } else {
            mTuigaiTv.setText("不可在线退票");
        }
    }

    /**
     * Turns the total arrow about its own centre: 0 to 180 degrees when the popup opens, 180 back
     * to 0 when it closes.
     */
    private void rotateArrow(boolean toShowPop) {
        float x = mPriceTotalArrowIv.getWidth() / 2.0f;
        float y = mPriceTotalArrowIv.getHeight() / 2.0f;
        float start;
        float end;
        if (toShowPop) {
            start = 0;
            end = 180;
        } else {
            start = 180;
            end = 0;
        }
        RotateAnimation rotateAnimation = new RotateAnimation(start, end, x, y);
        rotateAnimation.setDuration(500);
        // fillAfter keeps the final angle, so the arrow stays flipped while the popup is open.
        rotateAnimation.setFillAfter(true);
        mPriceTotalArrowIv.startAnimation(rotateAnimation);
    }

    /**
     * Returns 0 for a null list, otherwise the number of linkers whose certTypeId string equals
     * the ID-card type value; e.g. 3 passengers with 2 ID cards gives 2.
     */
    private int getUseCertCardNum(ArrayList<GetLinkerInfos.Linker> adapterData) {
        if (adapterData == null) {
            return 0;
        }
        int count = 0;
        for (GetLinkerInfos.Linker linker : adapterData) {
            // Compared as strings because certTypeId is text while CertType gives a number.
            if (String.valueOf(CertType.IDCard.value()).equals(linker.identityInfo.certTypeId)) {
                count++;
            }
        }
        return count;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_ADD_PASSENGER:
                if (resultCode == RESULT_OK) {
                    // The returned linkers replace the whole passenger list; the tags and total
                    // are rebuilt from it.
                    PassengerListActivity.ActivityResult activityResult = Passengers.getActivityResult(data);
                    mPassengerView.setAdapterData(activityResult.linkers);
                    mGetTicketAdapter.clearAndAddAll(mPassengerView.getAdapter().getPersonsName());
                    setBottomTotalPrice(getTotalPrice(true));
                    // The first returned passenger becomes the collector, which also refills the
                    // phone box.
                    if(activityResult.linkers != null && activityResult.linkers.size() > 0)
                    {
                        setGetTicketPerson(mPassengerView.getItem(0));
                    }
                }
                break;
            case REQUEST_CODE_GET_TICKET:
                if (resultCode == RESULT_OK) {
                    // Only the first returned linker is used, matching the collector limit of one.
                    PassengerListActivity.ActivityResult activityResult = Passengers.getActivityResult(data);
                    if(activityResult.linkers != null && activityResult.linkers.size() > 0)
                        setGetTicketPerson(activityResult.linkers.get(0));
                }
                break;
            case REQUEST_CODE_CONTACTS:
                if (resultCode == RESULT_OK) {
                    // A null ContactInfo leaves the phone box unchanged.
                    ContactInfo contactInfo = ContactsUtils.retrieveContactInfo(this, data.getData());
                    if (contactInfo != null) {
                        mPhoneContentEt.setText(contactInfo.getPhoneNumber());
                        mPhoneContentEt.setSelection(contactInfo.getPhoneNumber().length());
                    }
                }
                break;
            case REQUEST_CODE_CHILD_TICKET:
                if (resultCode == RESULT_OK){
                    ChildTicketActivity.ActivityResult activityResult = ChildTicketActivity.getActivityResult(data);
                    // One result changes either the child count or the carry-child count, chosen
                    // by its type.
                    if (activityResult.type == ChildTicketActivity.TYPE_CHILD_TICKET){
                        mPassengerView.setChildNumber(activityResult.childTicketNum);
                    }else {
                        mPassengerView.setCarryChildNumber(activityResult.carryChildTicketNum);
                    }
                    // Child tickets add childPrice each, so the total is redone.
                    setBottomTotalPrice(getTotalPrice(true));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取半透明popwindow
     */
    public DimPopupWindow getDimPopupWindow() {
        // Copies the insurance view's fee into the static poundage that the fee row below reads.
        poundage=mBusInsuranceView3.poundage;
        // The window is created once and reused; only its content is rebuilt on each call.
        if (mDimPopupWindow == null) {
            mDimPopupWindow = new DimPopupWindow(this);
            mDimPopupWindow.setGravity(Gravity.BOTTOM);
            // Height is the screen height minus the bottom bar, so the popup fills the space above
            // the bar.
            int height = AppUtils.getDisplayMetrics(this).heightPixels - (int)getResources().getDimension(R.dimen.bus_order_edit_bottom_layout_height);
            mDimPopupWindow.setHeight(height);
            mDimPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // A new content view is inflated on every call so the rows show the current counts and
        // prices.
        View popView = LayoutInflater.from(this).inflate(R.layout.view_bus_order_edit_pop, null);
        // Tapping anywhere on the content closes the popup.
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopWindow();
            }
        });

        TextView priceTv = (TextView) popView.findViewById(R.id.tv_bus_order_edit_pop_adult_price);
        String moneyNumFormat = getString(R.string.bus_order_edit_pop_price_bus_content);
        // The adult row shows unit price and passenger count with the same format string the child
        // and insurance rows reuse.
        String priceStr = String.format(moneyNumFormat, MoneyFormatter.format(mBusInfo.ticketPrice), "" + mPassengerView.getCount());
        priceTv.setText(priceStr);

        //儿童票
        LinearLayout childPriceLayout = (LinearLayout) popView.findViewById(R.id.ll_bus_child_price);
        TextView childPriceTv = (TextView) popView.findViewById(R.id.tv_bus_order_edit_pop_child_price);
        // The child row appears only when at least one child ticket was chosen.
        if (mPassengerView.getChildNumber() > 0){
            childPriceLayout.setVisibility(View.VISIBLE);
            String childPriceStr = String.format(moneyNumFormat, MoneyFormatter.format(mBusInfo.childPrice),"" + mPassengerView.getChildNumber());
            childPriceTv.setText(childPriceStr);
        }else {
            childPriceLayout.setVisibility(View.GONE);
        }

        //红包
        String redPacket = mReqBody.couponAmount;
        LinearLayout walletLayout = (LinearLayout) popView.findViewById(R.id.ll_bus_order_edit_pop_wallet);
        // The coupon row appears only for a non-empty amount other than "0", shown with a leading
        // minus.
        if (!TextUtils.isEmpty(redPacket) && !"0".equals(redPacket)) {
            walletLayout.setVisibility(View.VISIBLE);
            TextView walletTv = (TextView) popView.findViewById(R.id.tv_bus_order_edit_pop_wallet);
            walletTv.setText("- " + getString(R.string.rmb_dynamic_word, MoneyFormatter.format(redPacket)));
        } else {
            walletLayout.setVisibility(View.GONE);
        }

        //保险
        LinearLayout insuranceLayout = (LinearLayout) popView.findViewById(R.id.ll_bus_order_edit_pop_insurance);
        int useCertCardNum = getUseCertCardNum(mPassengerView.getAdapterData());
        // The insurance row needs insurance checked, a non-zero price and at least one ID-card
        // holder, the same people getTotalPrice charges.
        if (mBusInsuranceView3.isChecked()  && mBusInsuranceView3.getPrice() != 0 && useCertCardNum != 0) {
            insuranceLayout.setVisibility(View.VISIBLE);
            TextView insuranceTv = (TextView) popView.findViewById(R.id.tv_bus_order_edit_pop_insurance);
            String insurance = getString(R.string.bus_order_edit_pop_price_bus_content, MoneyFormatter.format(mBusInsuranceView3.getPrice()), String.valueOf(useCertCardNum));
            insuranceTv.setText(insurance);
        } else {
            insuranceLayout.setVisibility(View.GONE);
        }

        //手续费
        LinearLayout poundageLayout = (LinearLayout) popView.findViewById(R.id.ll_bus_order_edit_pop_poundage);
        TextView poundageTv = (TextView) popView.findViewById(R.id.tv_bus_order_edit_pop_poundage);
        // With a non-zero fee the row shows fee per person times the passenger adapter's item
        // count; a zero fee hides the row.
        if (poundage!=0.0f){
            poundageTv.setText("" + poundage + "元x" + mPassengerView.getAdapter().getItemCount() + "人");
        }else{
            poundageLayout.setVisibility(View.GONE);
        }

        // The newly built content replaces the previous one on the reused window.
        mDimPopupWindow.setContentView(popView);
        // Every dismissal, by Back, tap or otherwise, turns the arrow back.
        mDimPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                rotateArrow(false);
            }
        });
        return mDimPopupWindow;
    }

    /**
     * 显示半透明popwindow
     */
    private void showPopWindow() {
        // Does nothing while the popup is already open; otherwise flips the arrow and shows it
        // anchored to the bottom bar.
        if (!getDimPopupWindow().isShowing()) {
            rotateArrow(true);
            // This second getDimPopupWindow call inflates the content again, and that copy is the
            // one shown.
            getDimPopupWindow().showAsPopUp(this, findViewById(R.id.ll_bus_order_edit_bottom));
        }
    }

    /**
     * 取消显示半透明popwindow
     */
    private void dismissPopWindow() {
        // Safe to call before the popup was ever created.
        if (mDimPopupWindow != null &&
                mDimPopupWindow.isShowing()) {
            mDimPopupWindow.dismiss();
        }
    }

    /*
    * 初始化手续费标准
    */
    private void getFeeRules(){
        // Asks for the fee with the ticket price and departure station code.
        GetFeePrice.ReqBody reqBody = new GetFeePrice.ReqBody();
        reqBody.ticketPrice = mBusInfo.ticketPrice;
        reqBody.area = mBusInfo.dptStationCode;
        HttpTask<GetFeePrice.ResBody> httpTask = new HttpTask<GetFeePrice.ResBody>(this, reqBody) {
            @Override
            protected void onSuccess(SuccessContent<GetFeePrice.ResBody> successContent) {
                super.onSuccess(successContent);
                Response<GetFeePrice.ResBody> response = successContent.getResponse();
                float feePrice=response.getBody().feePrice;
                // A success overwrites the static poundage with the returned fee.
                poundage=feePrice;
            }
        };
        // With errors ignored, a failed request leaves poundage at its previous value.
        httpTask.ignoreError();
        httpTask.startRequest();
    }

    //取票退票说明
    public  void showTakeTicket(){

        // Shows the take-ticket text and the refund text in one dialog, separated by a line break.
        AlertDialog.Builder builder = new AlertDialog.Builder(this); //选择系统默认主题
        builder.setTitle("取票退票说明");
        builder.setMessage(mBusInfo.stationLonLat.takeTickectDesc+"\n"+mBusInfo.stationLonLat.backTicketDesc);
        builder.create().show();
    }

    /**
     * Shows only the refund text from the station data.
     */
    public  void showBackTicket(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this); //选择系统默认主题
        builder.setTitle("退票说明");
        builder.setMessage(mBusInfo.stationLonLat.backTicketDesc);
        builder.create().show();
    }
}
