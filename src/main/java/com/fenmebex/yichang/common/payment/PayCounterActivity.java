/*
 * Runs a checkout screen. The PaymentParameters passed in the launching intent supply the order
 * rows, total price and expiry, and the server says which payment methods the project type allows.
 * The inner PayTypesUtil draws those methods as tappable rows and keeps the selected type. The pay
 * button uses that type to request method-specific payment data from the server, then hands it to
 * the AliPay or WeChatPay wrappers, or, for CmbPay, to an external app opened by URI. Outcomes
 * reach onEvent as EventBus PayResult events, and the static flags isCalledCMBApp and isFromEvent,
 * set and cleared across callCMBApp, onPause, onEvent and onResume, make onResume query the CmbPay
 * order status when the user returns with no event received.
 */
package com.fenmebex.yichang.common.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmebex.library.httpservice.response.Response;
import com.fenmebex.library.httpservice.threadtask.ErrorContent;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.library.httpservice.uiconfig.DialogConfig;
import com.fenmebex.library.httpservice.utils.JsonUtils;
import com.fenmebex.library.payment.PayResult;
import com.fenmebex.library.payment.PayResultEnum;
import com.fenmebex.library.payment.PayTypeEnum;
import com.fenmebex.library.payment.alipay.AliPay;
import com.fenmebex.library.payment.wechat.WeChatPay;
import com.fenmebex.library.payment.wechat.WeChatPayParams;
import com.fenmebex.library.ui.ViewHolder;
import com.fenmebex.library.utils.KeyValue;
import com.fenmebex.library.utils.Log;
import com.fenmebex.library.utils.UiUtils;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.CachePrefs;
import com.fenmebex.yichang.common.config.AppConfig;
import com.fenmebex.yichang.common.widget.CountDownExtendView;
import com.fenmebex.yichang.common.countdown.FinishCallback;
import com.fenmebex.yichang.hybrid.StartCommand;
import com.fenmebex.yichang.hybrid.ui.HybridWebViewActivity;
import com.fenmebex.yichang.main.homepage.MainActivity;
import com.fenmebex.yichang.main.homepage.MainPageParams;
import com.fenmebex.yichang.utils.MoneyFormatter;
import com.fenmebex.yichang.webservice.payhandler.GetAlipay;
import com.fenmebex.yichang.webservice.payhandler.GetPayStatement;
import com.fenmebex.yichang.webservice.payhandler.GetWeiChatPay;
import com.fenmebex.yichang.webservice.payhandler.GetYWTpay;
import com.fenmebex.yichang.webservice.payhandler.GetYWTpayH5;
import com.fenmebex.yichang.webservice.payhandler.GetYWTpayResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付收银台
 */
public class PayCounterActivity extends BaseActivity {

    private static final String EVENT_PARAM_BACK_PRESSED = "fanhuip";
    private static final String EVENT_PARAMS_PAY_TYPE_CHOOSE = "danxuankuang";
    private static final String EVENT_PARAMS_PAY_BUTTON = "querenzhifu";

    /** 暂存商品信息 */
    private static final String EXTRA_PAYMENT_PARAMETERS = "paymentParameters";

    /** 支付结果界面的请求码 */
    private static final int REQUEST_CODE_PAY_RESULT = 1;

    /**
     * Filled from the intent extra in onCreate and read directly by nearly every method, so the
     * activity depends on that extra being present; startActivity guarantees it by throwing on a
     * null value.
     */
    private PaymentParameters mParams;

    private LinearLayout mOrderInfoLayout;
    private TextView mTotalPriceText;
    private Button mPayBtn;

    /**
     * Draws the payment-method rows into llt_pay_type and holds the current selection; getPayInfos
     * asks it which flow to start.
     */
    private PayTypesUtil payTypesUtil;

    private CountDownExtendView mCountDownView;//显示倒计时


    /**
     * PaymentParameters travels as a Serializable extra under EXTRA_PAYMENT_PARAMETERS and is read
     * back with getSerializableExtra in onCreate.
     */
    public static void startActivity(Activity activity, PaymentParameters params) {
        if (params == null) {
            throw new RuntimeException("Payment MainPageParams cannot be null.");
        }

        Intent intent = new Intent(activity, PayCounterActivity.class);
        intent.putExtra(EXTRA_PAYMENT_PARAMETERS, params);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_counter);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                mParams = (PaymentParameters) intent.getSerializableExtra(EXTRA_PAYMENT_PARAMETERS);
            }
        }

        mOrderInfoLayout = (LinearLayout) findViewById(R.id.ll_order_info);

        LinearLayout payTypeLayout = (LinearLayout) findViewById(R.id.llt_pay_type);
        // Created before loadAvailablePayTypes runs, because that request's success callback fills
        // it; until then the list is empty and the selection is the AliPay default.
        payTypesUtil = new PayTypesUtil(this, payTypeLayout);

        mPayBtn = (Button) findViewById(R.id.btn_pay);
        // Covers an order that has already expired at launch; the countdown callback below covers
        // expiry while the screen stays open.
        mPayBtn.setEnabled(!mParams.isPaymentExpired()); // 如果过已经失效，则禁用支付按钮
        mPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPayInfos();
            }
        });
        mTotalPriceText = (TextView) findViewById(R.id.tv_total_price);
        // The total is formatted by MoneyFormatter and substituted into the rmb_dynamic_word
        // string resource.
        mTotalPriceText.setText(
                getString(R.string.rmb_dynamic_word, MoneyFormatter.format(mParams.getTotalPrice())));

        mCountDownView  = (CountDownExtendView) findViewById(R.id.countDown);
        // The server time and the expiry time both go to the countdown view, and once it reports
        // finish the pay button is disabled, so a late tap cannot start a payment.
        mCountDownView.checkExpiration(mParams.getServerDt(), mParams.getExpiryDt(), new FinishCallback() {
            @Override
            public void onFinish() {
                mPayBtn.setEnabled(false);
            }
        }); // 如果过已经失效，则禁用支付按钮


        // Order rows come from local data and are drawn at once, while pay types arrive later
        // through an asynchronous request.
        loadOrderInfos();

        loadAvailablePayTypes();

        // Registration lasts for the life of this activity and ends in onDestroy; while
        // registered, PayResult events reach onEvent.
        EventBus.getDefault().register(PayCounterActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the PayResultActivity launched in onEvent leads to MainActivity
        // with tab index 2 and closes this screen; any other result leaves the counter open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PAY_RESULT) {
            MainPageParams mainPageParams = new MainPageParams();
            mainPageParams.setTabIndexOfMainActivity(2);
            MainActivity.startActivity(this, mainPageParams);

            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // When the caller asked to go back to the order list, back opens MainActivity at tab index
        // 2 with the order fragment type set to the project type, replacing the normal back
        // behaviour.
        if (mParams.isBackToOrderList()) {
            MainPageParams mainPageParams = new MainPageParams();
            mainPageParams.setTabIndexOfMainActivity(2);
            mainPageParams.setTypeOfOrderFragment(mParams.getProjectType());
            MainActivity.startActivity(this, mainPageParams);

            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(PayCounterActivity.this);
    }

    /**
     * 加载订单信息
     */
    private void loadOrderInfos() {
        // Raw list of entries; each element is cast to KeyValue when its row is built below.
        List orderInfos = mParams.getOrderInfos();

        // 订单编号，它不是由调用者传递过来的
        KeyValue keyOrderId = new KeyValue("订单号:", mParams.getOrderSerialId());
        // Inserted at index 0, so the order number is always the first row shown.
        orderInfos.add(0, keyOrderId);

        // After the insert the size is at least one, so this block always runs.
        if (orderInfos.size() > 0) {
            mOrderInfoLayout.setVisibility(View.VISIBLE); // 设置订单信息可见
            // One params object with an 8dp top margin is shared by every row after the first.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int topMargin = UiUtils.dp2px(mContext, 8);
            layoutParams.setMargins(0, topMargin, 0, 0);

            int size = orderInfos.size();
            for (int i = 0; i < size; i++) {
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_payment_order_detail,
                        null);
                TextView tv_order_detail_key = (TextView) itemView.findViewById(R.id.tv_order_detail_key);
                TextView tv_order_detail_value = (TextView) itemView.findViewById(R.id.tv_order_detail_value);

                KeyValue keyValue = (KeyValue) orderInfos.get(i);
                tv_order_detail_key.setText(keyValue.key);
                // The value is shown through toString, so values that are not strings are also
                // accepted.
                tv_order_detail_value.setText(keyValue.value.toString());

                // Example: with the order number and two caller rows, row 0 is added with default
                // params and rows 1 and 2 each get the 8dp top margin.
                if (i > 0) {
                    mOrderInfoLayout.addView(itemView, layoutParams); // 第一行不设置顶部内边距
                } else {
                    mOrderInfoLayout.addView(itemView);
                }
            }

        }
    }

    /**
     * 加载可用的支付方式
     */
    private void loadAvailablePayTypes() {
        GetPayStatement.ReqBody reqBody = new GetPayStatement.ReqBody();
        // The set of methods offered depends on the project type taken from the parameters.
        reqBody.projectId = mParams.getProjectType();

        new HttpTask<GetPayStatement.ResBody>(this, new GetPayStatement(), reqBody) {
            @Override
            protected void onSuccess(SuccessContent<GetPayStatement.ResBody> successContent) {
                super.onSuccess(successContent);

                Response<GetPayStatement.ResBody> response = successContent.getResponse();
                GetPayStatement.ResBody body = response.getBody();

                List<GetPayStatement.PayItem> list = body.payitemlist;
                // A null list leaves the pay-type area empty; otherwise only items whose canPay
                // passes JsonUtils.isTrue are kept.
                if (list != null) {
                    List<GetPayStatement.PayItem> tempList = new ArrayList<GetPayStatement.PayItem>();
                    for (GetPayStatement.PayItem item : list) {
                        if (JsonUtils.isTrue(item.canPay)) {
                            tempList.add(item);
                        }
                    }

                    // setData sorts and draws the filtered list first, because setDefaultSelectPay
                    // reads the payItems it stores and then moves the selection to any
                    // server-marked default.
                    payTypesUtil.setData(tempList, true);
                    payTypesUtil.setDefaultSelectPay();
                }
            }

            @Override
            protected void onError(ErrorContent errorContent) {
                super.onError(errorContent);

                // 数据请求发生错误，禁用支付按钮
                mPayBtn.setEnabled(false);
            }
        }.startRequest();
    }

    /**
     * Chooses one flow from the type selected in payTypesUtil; a type other than these three makes
     * the tap do nothing.
     */
    private void getPayInfos() {

        PayTypeEnum payType = payTypesUtil.getSelectedPayType();
        if (PayTypeEnum.AliPay == payType) {
            startAlipay();
        } else if (PayTypeEnum.WeChatPay == payType) {
            startWeChatPay();
        } else if(PayTypeEnum.CmbPay == payType){
            startCmbpay();
        }
    }

    /**
     * 支付宝支付
     */
    private void startAlipay() {
        // The server builds the payment string from the member id and order serial id; this
        // callback only starts the payment, and outcomes are handled in onEvent.
        GetAlipay.ReqBody reqBody = new GetAlipay.ReqBody();
        reqBody.memberId = CachePrefs.getMemberId(mContext);
        reqBody.orderSerialId = mParams.getOrderSerialId();
        new HttpTask<GetAlipay.ResBody>(this, new GetAlipay(), reqBody) {
            @Override
            protected void onSuccess(SuccessContent<GetAlipay.ResBody> successContent) {
                super.onSuccess(successContent);

                Response<GetAlipay.ResBody> response = successContent.getResponse();
                GetAlipay.ResBody body = response.getBody();
                // An empty payContent starts nothing and shows no message.
                if (!TextUtils.isEmpty(body.payContent)) {
                    AliPay aliPay = new AliPay(PayCounterActivity.this, body.payContent);
                    aliPay.pay();
                }
            }
        }
                .appendUIConfig(DialogConfig.build())
                .startRequest();
    }

    /**
     * 微信支付
     */
    private void startWeChatPay() {
        GetWeiChatPay.ReqBody reqBody = new GetWeiChatPay.ReqBody();
        reqBody.memberId = CachePrefs.getMemberId(mContext);
        reqBody.orderSerialId = mParams.getOrderSerialId();
        new HttpTask<GetWeiChatPay.ResBody>(this, new GetWeiChatPay(), reqBody) {
            @Override
            protected void onSuccess(SuccessContent<GetWeiChatPay.ResBody> successContent) {
                super.onSuccess(successContent);

                Response<GetWeiChatPay.ResBody> response = successContent.getResponse();
                GetWeiChatPay.ResBody body = response.getBody();

                // All six fields must be non-empty or no payment starts; appId alone is optional,
                // and when it is empty the app id from AppConfig is used instead.
                if (!TextUtils.isEmpty(body.nonceStr) &&
                        !TextUtils.isEmpty(body.packageValue) &&
                        !TextUtils.isEmpty(body.partnerId) &&
                        !TextUtils.isEmpty(body.prepayId) &&
                        !TextUtils.isEmpty(body.sign) &&
                        !TextUtils.isEmpty(body.timeStamp)) {
                    WeChatPayParams payParams = new WeChatPayParams();
                    payParams.setAppId(TextUtils.isEmpty(body.appId) ? AppConfig.getWXAppId() : body.appId);
                    payParams.setPackageValue(body.packageValue);
                    payParams.setPartnerId(body.partnerId);
                    payParams.setPrepayId(body.prepayId);
                    payParams.setSign(body.sign);
                    payParams.setTimeStamp(body.timeStamp);
                    payParams.setNonceStr(body.nonceStr);

                    WeChatPay weChatPay = new WeChatPay(PayCounterActivity.this, payParams);
                    weChatPay.pay();
                }
            }
        }
                .appendUIConfig(DialogConfig.build(false))
                .startRequest();
    }

    //判断是否已经安装招行一网通
    private boolean isCMBAppInstalled() {
        // getPackageInfo throws NameNotFoundException when the package is absent; the catch leaves
        // pi null, so the method returns false.
        PackageInfo pi = null;
        try {
            pi = getPackageManager().getPackageInfo("cmb.pb", 0); //包名
        } catch (PackageManager.NameNotFoundException e) {

        }
        return pi != null;
    }

    private void callCMBApp(){
        GetYWTpay.ReqBody reqBody = new GetYWTpay.ReqBody();
        reqBody.memberId = CachePrefs.getMemberId(mContext);
        reqBody.orderSerialId = mParams.getOrderSerialId();
        new HttpTask<GetYWTpay.ResBody>(this, new GetYWTpay(), reqBody) {
            @Override
            protected void onSuccess(SuccessContent<GetYWTpay.ResBody> successContent) {
                super.onSuccess(successContent);

                Response<GetYWTpay.ResBody> response = successContent.getResponse();
                GetYWTpay.ResBody body = response.getBody();

                // Only the string "1" goes on to open the external app; any other value ends the
                // flow silently.
                if (body.isSuccess.equals("1")) {
                    try {
                        Intent intent = new Intent();
                        // payContent is parsed as a URI and opened with ACTION_VIEW, which hands
                        // control to whichever app handles it.
                        Uri uri = Uri.parse(body.payContent);
                        intent.setData(uri);
                        intent.setAction(Intent.ACTION_VIEW);
                        PayCounterActivity.this.startActivity(intent);
                        // Set only after startActivity returns, so onResume queries the result
                        // once the user comes back; if no app handles the URI, the exception path
                        // leaves the flag unchanged and shows a toast.
                        isCalledCMBApp = true;
                    } catch (Exception e) {
                        Log.d("callCMBApp", "Exception", e);
                        Toast.makeText(PayCounterActivity.this, "无法打开招商银行一网通", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        }.appendUIConfig(DialogConfig.build(false))
                .startRequest();
    }

    private void callCMBAppH5(){
        GetYWTpayH5.ReqBody reqBody = new GetYWTpayH5.ReqBody();
        reqBody.memberId = CachePrefs.getMemberId(mContext);
        reqBody.orderSerialId = mParams.getOrderSerialId();
        new HttpTask<GetYWTpayH5.ResBody>(this, new GetYWTpayH5(), reqBody) {
            @Override
            protected void onSuccess(SuccessContent<GetYWTpayH5.ResBody> successContent) {
                super.onSuccess(successContent);

                Response<GetYWTpayH5.ResBody> response = successContent.getResponse();
                GetYWTpayH5.ResBody body = response.getBody();

                if (body.isSuccess.equals("1")) {
                    String jsonRequestData = body.payContent;
                    String url = new AppConfig(PayCounterActivity.this).getServerHost() + "/netpayment/BaseHttp.dll?MB_EUserPay"; //商用
                    StringBuffer buffer = new StringBuffer("jsonRequestData=");
                    buffer.append(jsonRequestData)
                            .append("&")
                            .append("charset=UTF-8");
                        HybridWebViewActivity.openActivity(PayCounterActivity.this, new StartCommand(url), "一网通支付", buffer.toString());
                }
            }
        }.appendUIConfig(DialogConfig.build(false))
                .startRequest();
    }

    /**
     * The installed check alone decides the path: if the app is missing, only a toast appears and
     * no request is sent.
     */
    public  void startCmbpay(){
        //打开招行一网通，账单支付
        if (isCMBAppInstalled()) {// 已安装
        callCMBApp();
        } else {//未安装
            Toast.makeText(PayCounterActivity.this, "未安装招商银行一网通", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps the sorted item list, the selected type and a position-to-type map; each setData call
     * with refresh rebuilds every row from scratch, and that is how a change of selection becomes
     * visible.
     */
    private class PayTypesUtil {
        private Context mContext;
        private LinearLayout mParentView;
        /** 所有支付列表条目 */
        private List<GetPayStatement.PayItem> payItems;
        /** 保存选择的支付方式 */
        private PayTypeEnum mSelectedPayType = PayTypeEnum.AliPay;

        /** 条目位置与支付方式 */
        private Map<Integer, PayTypeEnum> mPositionPayTypeMap = new HashMap<Integer, PayTypeEnum>();

        /** 支付方式与编辑框内容的映射 */
        private Map<PayTypeEnum, String> mEditMap = new HashMap<PayTypeEnum, String>();

        /**
         * Pay-type rows fill the width and wrap their height, unlike the order rows, which use
         * match_parent for both.
         */
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        public PayTypesUtil(Context context, LinearLayout linearLayout){
            mContext = context;
            mParentView = linearLayout;
        }


        /**
         * 切换选中的支付方式，并重绘支付列表
         * @param position 条目位置
         */
        public void toggleSelectedPayType(final int position) {
            // 支付按钮点击后回调
            this.mSelectedPayType = mPositionPayTypeMap.get(position);
            // Redraws all rows so the selection mark moves. The map entry for the tapped position
            // comes from the previous drawing. Example: tapping row 1, mapped to WeChatPay,
            // selects WeChatPay and the next drawing marks only the WeChat row.
            setData(payItems,true);
        }

        /**
         * 返回选择的支付方式
         * @return 支付方式
         */
        public PayTypeEnum getSelectedPayType() {
            return mSelectedPayType;
        }


        /**
         * param refresh 刷新支付列表
         */
        public void setData(List<GetPayStatement.PayItem> list, boolean refresh) {


            // 对列表进行排序
            Collections.sort(list, new Comparator<GetPayStatement.PayItem>() {
                @Override
                public int compare(GetPayStatement.PayItem lhs, GetPayStatement.PayItem rhs) {
                    // Items with a sort value come first, ordered by its compareTo; items without
                    // one go last. Collections.sort is stable, so those keep their relative order.
                    // Example: sort values 2, null, 1 become 1, 2, null.
                    if (lhs.sort != null) {
                        return rhs.sort != null ? lhs.sort.compareTo(rhs.sort) : -1;
                    } else {
                        return rhs.sort != null ? 1 : 0; // 默认把没有设置为排序Id的放到后面
                    }
                }
            });



            // The sorted list itself is kept, and toggleSelectedPayType passes it back into
            // setData on each redraw.
            payItems = list;
            if (refresh) {
                // 每次切换时都重新显示
                mParentView.removeAllViews();
                // New rows are inflated on each pass and listeners are attached anew; no views are
                // reused between redraws.
                for(int i=0;i < payItems.size();i++){
                    LinearLayout convertView = (LinearLayout) LayoutInflater.from(mContext).inflate(
                            R.layout.item_payment_pay_type_list, null);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ImageView imageView = (ImageView)ViewHolder.get(view, R.id.iv_pay_type);
                            // The position is read from the tag set on iv_pay_type in the same
                            // pass, so it indexes mPositionPayTypeMap as filled for the current
                            // drawing.
                            int position = (int) imageView.getTag();
                            payTypesUtil.toggleSelectedPayType(position);
                        }
                    });

                    ImageView iv_pay_type = (ImageView)ViewHolder.get(convertView, R.id.iv_pay_type);
                    iv_pay_type.setTag(i);
                    TextView tv_pay_type_name = (TextView)ViewHolder.get(convertView, R.id.tv_pay_type_name);
                    TextView tv_pay_type_desc = (TextView)ViewHolder.get(convertView, R.id.tv_pay_type_desc);
                    ImageView iv_pay_selected = (ImageView)ViewHolder.get(convertView, R.id.iv_pay_selected);
                    EditText  et_pay_card_no = (EditText)ViewHolder.get(convertView, R.id.et_pay_card_no);
                    View lineView = ViewHolder.get(convertView, R.id.lineView);

                    GetPayStatement.PayItem item = payItems.get(i);

                    // Only the last row hides its separator line.
                    if(i == (payItems.size() -1) ){
                        lineView.setVisibility(View.GONE);
                    }else{

                        lineView.setVisibility(View.VISIBLE);
                    }


                    // Every row is reset first, with no mark and the card-number field hidden, so
                    // only the row whose payMethod matches mSelectedPayType ends up marked.
                    iv_pay_selected.setSelected(false);
                    et_pay_card_no.setVisibility(View.GONE);
                    // A payMethod that matches none of the three types still gets a row with its
                    // name and description, but no icon and no selection mark.
                    if (PayTypeEnum.AliPay.value().equals(item.payMethod)) {
                        iv_pay_type.setImageResource(R.drawable.zhihub);

                        if (PayTypeEnum.AliPay == mSelectedPayType) {
                            iv_pay_selected.setSelected(true);
                        }
                    } else if (PayTypeEnum.WeChatPay.value().equals(item.payMethod)) {
                        iv_pay_type.setImageResource(R.drawable.weixin);

                        if (PayTypeEnum.WeChatPay == mSelectedPayType) {
                            iv_pay_selected.setSelected(true);
                        }
                    } else if (PayTypeEnum.CmbPay.value().equals(item.payMethod)) {
                        iv_pay_type.setImageResource(R.drawable.cmb);

                        if (PayTypeEnum.CmbPay == mSelectedPayType) {
                            iv_pay_selected.setSelected(true);
                        }
                    }
                    tv_pay_type_name.setText(item.payMethodName);
                    tv_pay_type_desc.setText(item.shortDescribe);

                    mPositionPayTypeMap.put(i, PayTypeEnum.parse(item.payMethod)); // 映射条目位置，比如0会是支付宝支付


                    mParentView.addView(convertView, layoutParams);

                }
            }
        }

        public void setDefaultSelectPay(){
            // Every item with isChecked equal to "1" triggers a toggle, and each toggle redraws
            // the list. With several such items the last one in sorted order stays selected; with
            // none, the current selection is kept.
            for(int i=0;i<payItems.size();i++){
                if(payItems.get(i).isChecked !=null && payItems.get(i).isChecked.equals("1")){
                    payTypesUtil.toggleSelectedPayType(i);
                }
            }
        }


    }

    /**
     * Static, so the value outlives this instance and is shared by every instance; callCMBApp sets
     * it and onResume clears it after starting a query.
     */
    public static boolean isCalledCMBApp = false;
    /**
     * Set by each PayResult event and cleared in onPause; onResume queries the status only when
     * isCalledCMBApp is true and this flag is false.
     */
    public static boolean isFromEvent = false;
    /**
     * SUCCESS and CONFIRM both open PayResultActivity for a result, passing the event, order and
     * project identifiers; FAILED shows the failure reason in a toast; any other value only sets
     * isFromEvent.
     */
    public void onEvent(PayResult payResult) {
        isFromEvent = true;
        android.util.Log.d("HttpTask", getPackageName() + "*****onEvent: ");
        if (payResult.getPayResult() == PayResultEnum.SUCCESS.value()
                || payResult.getPayResult() == PayResultEnum.CONFIRM.value()) { // 支付成功
            //显示支付成功界面
            PayResultActivity.startActivityForResult(this, REQUEST_CODE_PAY_RESULT,
                    mParams.getEventId(), mParams.getOrderId(), mParams.getOrderSerialId(),mParams.getProjectType());
        } else if (payResult.getPayResult() == PayResultEnum.FAILED.value()) { // 支付失败
            String failedReason = payResult.getFailedReason(mContext);
            UiUtils.showToast(mContext, failedReason);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        android.util.Log.d("HttpTask", getPackageName() + "******onResume: ");

        // 从招行一网通返回且未收到支付结果事件时，主动查询支付结果
        if(isCalledCMBApp && !isFromEvent)  {
           // Example: callCMBApp opens the external app, onPause clears isFromEvent, and returning
           // with no event yet runs this query once; clearing isCalledCMBApp stops it from
           // repeating on later resumes.
           getPayResult(mParams.getOrderSerialId());
           isCalledCMBApp = false;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on each pause, so an event from an earlier visit cannot suppress the query on
        // the next resume.
        isFromEvent = false;
        android.util.Log.d("HttpTask", getPackageName() + "*********onPause: ");
    }


    /**
     * Asks the server for this order's status. A rspCode of SUC0000 posts a CmbPay SUCCESS
     * PayResult, which EventBus delivers to onEvent, and that opens the result screen; any other
     * response, or an error, posts nothing.
     */
    public void getPayResult(String mOrderSerialId) {
            GetYWTpayResult.ReqBody reqBody = new GetYWTpayResult.ReqBody();
            reqBody.orderSerialId = mOrderSerialId;
            new HttpTask<GetYWTpayResult.ResBody>(this, new GetYWTpayResult(), reqBody) {
                @Override
                protected void onSuccess(SuccessContent<GetYWTpayResult.ResBody> successContent) {
                    super.onSuccess(successContent);
                    Response<GetYWTpayResult.ResBody> response = successContent.getResponse();
                    GetYWTpayResult.ResBody body = response.getBody();
                    if(body.rspData !=null &&  body.rspData.rspCode.equals("SUC0000")){
                        EventBus.getDefault().post(new PayResult(PayTypeEnum.CmbPay, PayResultEnum.SUCCESS));
                    }

                }

                @Override
                protected void onError(ErrorContent errorContent) {
                    super.onError(errorContent);
                }
            }
                    .appendUIConfig(DialogConfig.build())
                    .startRequest();

        }

}
