/*
 * A panel on the order detail screen with a related-order button, a refund button, an endorse
 * button and a refund progress line, all driven by a GetBusOrderDetail.ButtonDetail. setData
 * stores the order fields that the click listeners read later, so it must run before any button
 * can be tapped. It also decides each child's visibility and hides the whole panel when no child
 * is shown. A confirmed refund first checks the time against setupTime, then sends a
 * RefundBusTicket request. On a successful reply it asks CallBack to refresh the hosting view.
 */
package com.fenmebex.yichang.bus.orderdetail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenmebex.library.httpservice.HttpTaskCallbackAdapter;
import com.fenmebex.library.httpservice.response.Response;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.library.httpservice.utils.JsonUtils;
import com.fenmebex.library.utils.UiUtils;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.bus.buslist.BusSearchResultActivity;
import com.fenmebex.yichang.common.CachePrefs;
import com.fenmebex.yichang.common.datetime.DateTimeUtils;
import com.fenmebex.yichang.webservice.orderhandler.GetBusOrderDetail;
import com.fenmebex.yichang.webservice.orderhandler.RefundBusTicket;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class BusOrderRefundView extends RelativeLayout {
    private TextView mCheckRefundProgressTv;
    private LinearLayout mRefundTicketProgress;
    private Button mRelatedOrderBtn;
    private Button mRefundTicketBtn;
    private Button mEndorseTicketBtn;
    /**
     * Known values of refedTicketDetail.getRefedDetailType. Only "0" shows the progress line,
     * while "1" and "2" hide it. Any non-empty value disables the refund button.
     */
    public static final String EXTRA_REFUND_BUTTON_TYPE_DIALOG = "0";
    public static final String EXTRA_REFUND_BUTTON_TYPE_PROGRESS = "1";
    public static final String EXTRA_REFUND_BUTTON_TYPE_INVISIBLE = "2";
    private GetBusOrderDetail.ButtonDetail buttonDetail;
    private String mOrderSerialId;
    private String originalOrderId;
    private CallBack mCallBack;
    private GetBusOrderDetail.TicketInfo ticketInfo;
    private String setupTime;

    public BusOrderRefundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack {
        void refreshView();
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_bus_order_refund, this);
        mCheckRefundProgressTv = (TextView) findViewById(R.id.tv_refund_progress);
        mCheckRefundProgressTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the buttonDetail stored by setData. Only type "0" opens a dialog with
                // refedFailMsg, and other types ignore the tap.
                String refundType = buttonDetail.refedTicketDetail.getRefedDetailType;
                if ("0".equals(refundType)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(BusOrderRefundView.this.buttonDetail.refedTicketDetail.refedFailMsg);
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.show();
                }
            }
        });
        mRefundTicketProgress = (LinearLayout) findViewById(R.id.ll_refund_ticket_pr);
        mRelatedOrderBtn = (Button) findViewById(R.id.btn_related_order);
        mRelatedOrderBtn.setVisibility(GONE);
        mRelatedOrderBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen for the order id carried by reviseOrderButton. The cast
                // requires this view to sit in an Activity context.
                BusOrderDetailActivity.startActivity((Activity) getContext(),
                        buttonDetail.reviseOrderButton.orderId, "", true);
            }
        });
        mRefundTicketBtn = (Button) findViewById(R.id.btn_refund_ticket);
        mRefundTicketBtn.setVisibility(GONE);
        mRefundTicketBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(R.string.bus_order_detail_refund_confirm_info);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Now plus one hour, built in GMT+8, is compared as an instant with the
                        // parsed setupTime. A refund is accepted only while that moment is not
                        // after setupTime. For example, with setupTime 14:00 and now 13:30, the
                        // sum is 14:30, which is after setupTime, so the toast is shown and no
                        // request is sent.
                        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
                        calendar.add(Calendar.HOUR, 1);
                        Date date = calendar.getTime();
                        Date setupDate = DateTimeUtils.parseFromDatetime(setupTime);
                        if (date.after(setupDate)) {
                            UiUtils.showToast(getContext(), R.string.bus_order_detail_refund_time_out);
                        } else {
                            // The member id comes from the cached prefs and the serial id from the
                            // last setData call.
                            String memberId = CachePrefs.getMemberId(getContext());
                            applyRefundOrder(memberId, mOrderSerialId);
                        }
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
            }
        });
        mEndorseTicketBtn = (Button) findViewById(R.id.btn_endorse_ticket);
        mEndorseTicketBtn.setVisibility(GONE);
        mEndorseTicketBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search result screen in endorse mode, carrying the current ticket and
                // the original order id stored by setData.
                BusSearchResultActivity.ActivityRequest activityRequest = new BusSearchResultActivity.ActivityRequest();
                activityRequest.isEndorse = true;
                activityRequest.schedule = ticketInfo;
                activityRequest.originalOrderId = originalOrderId;
                BusSearchResultActivity.startActivity((Activity) getContext(),
                        activityRequest);
            }
        });
    }

    /**
     * Stores the order data for the listeners and sets visibility. With a null buttonDetail, every
     * flag stays false and the panel is hidden, and the children keep their previous visibility.
     */
    public void setData(String orderSerialId, GetBusOrderDetail.ButtonDetail buttonDetail, GetBusOrderDetail.TicketInfo ticketInfo, String setupTime, String originalOrderId) {
        this.mOrderSerialId = orderSerialId;
        this.buttonDetail = buttonDetail;
        this.ticketInfo = ticketInfo;
        this.setupTime = setupTime;
        this.originalOrderId = originalOrderId;
        // This starting value is always overwritten before use, at the end of the method.
        boolean isAllChildGone = true;
        boolean isRelatedOrderVisible = false;
        boolean isReviseOrderVisible, canRefund, isRefundDetailVisible;
        isReviseOrderVisible = canRefund = isRefundDetailVisible = false;
        if (buttonDetail != null) {
            this.setVisibility(VISIBLE);
            // Needs both a non-null reviseOrderButton and a true displayButton.
            isRelatedOrderVisible = (buttonDetail.reviseOrderButton != null &&JsonUtils.isTrue(buttonDetail.reviseOrderButton.displayButton));
            if (isRelatedOrderVisible) {
                mRelatedOrderBtn.setVisibility(VISIBLE);
                mRelatedOrderBtn.setText(buttonDetail.reviseOrderButton.text);
            } else {
                mRelatedOrderBtn.setVisibility(GONE);
            }
            // ifReviseOrder shows the endorse button and keeps the panel visible.
            isReviseOrderVisible = JsonUtils.isTrue(buttonDetail.ifReviseOrder);
            mEndorseTicketBtn.setVisibility(isReviseOrderVisible ? VISIBLE : GONE);
            // Controls only visibility. Whether the refund button is enabled is decided below by
            // the refund detail type.
            canRefund = JsonUtils.isTrue(buttonDetail.ifRefoundTicket);
            if (canRefund) {
                mRefundTicketBtn.setVisibility(VISIBLE);
            } else {
                mRefundTicketBtn.setVisibility(GONE);
            }
            // A non-empty type means a refund is already on record. The button is disabled but can
            // stay visible, for example when ifRefoundTicket is true and the type is "1".
            if (!TextUtils.isEmpty(buttonDetail.refedTicketDetail.getRefedDetailType)) {
                mRefundTicketBtn.setEnabled(false);
                String refundType = buttonDetail.refedTicketDetail.getRefedDetailType;
                // A type outside the three constants matches no case and leaves the progress line
                // hidden.
                switch (refundType) {
                    case EXTRA_REFUND_BUTTON_TYPE_DIALOG:
                        isRefundDetailVisible = true;
                        break;
                    case EXTRA_REFUND_BUTTON_TYPE_PROGRESS:
                        isRefundDetailVisible = false;
                        break;
                    case EXTRA_REFUND_BUTTON_TYPE_INVISIBLE:
                        isRefundDetailVisible = false;
                        break;
                }
            } else {
                mRefundTicketBtn.setEnabled(true);
            }
            if (isRefundDetailVisible) {
                mCheckRefundProgressTv.setText(buttonDetail.refedTicketDetail.getRefedDetail);
                mRefundTicketProgress.setVisibility(VISIBLE);

            } else {
                mRefundTicketProgress.setVisibility(GONE);
            }
        }
        // The panel shows if at least one child is shown. For example, if only the refund button
        // is visible, isAllChildGone is false and the panel is VISIBLE.
        isAllChildGone = !(isRelatedOrderVisible || isReviseOrderVisible || canRefund || isRefundDetailVisible);
        setVisibility(isAllChildGone ? GONE : VISIBLE);
    }

    /**
     * Sends the refund for the given member and order serial id. The anonymous HttpTask calls
     * super.onSuccess first, so the adapter's default handling still runs.
     */
    private void applyRefundOrder(String memberId, String serialId) {
        RefundBusTicket.ReqBody reqBody = new RefundBusTicket.ReqBody();
        reqBody.memberId = memberId;
        reqBody.serialId = serialId;
        new HttpTask<RefundBusTicket.ResBody>(new HttpTaskCallbackAdapter(getContext()), reqBody) {
            @Override
            protected void onSuccess(SuccessContent<RefundBusTicket.ResBody> successContent) {
                super.onSuccess(successContent);
                Response<RefundBusTicket.ResBody> response = successContent.getResponse();
                // Refreshes only when the body reports isSuccess and a callback is set. Otherwise
                // the panel stays as it is.
                if (JsonUtils.isTrue(response.getBody().isSuccess) && mCallBack != null) {
                    mCallBack.refreshView();
                }
            }
        }.startRequest();
    }
}
