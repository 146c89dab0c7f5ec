/*
 * Shows the chosen new schedule above the original ticket. On submit, it sends a revise request
 * built from the cached member id, the original order id and the new schedule. All three inputs
 * arrive as one serializable object through startActivity, which onCreate reads and keeps for
 * reviseOrder. On success the revised order's detail opens and this screen closes.
 */
package com.fenmebex.yichang.bus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.library.httpservice.uiconfig.DialogConfig;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.bus.orderdetail.BusOrderDetailActivity;
import com.fenmebex.yichang.bus.widget.BusEndorseInfoView;
import com.fenmebex.yichang.common.CachePrefs;
import com.fenmebex.yichang.webservice.busqueryhandler.GetBusSchedule;
import com.fenmebex.yichang.webservice.orderhandler.GetBusOrderDetail;
import com.fenmebex.yichang.webservice.orderhandler.ReviseOrder;

import java.io.Serializable;

/**
 * 改签确认：上方为新班次，下方为原车票。确认后提交改签，成功则打开改签订单的详情。
 */
public class EndorseTicketActivity extends BaseActivity {

    private static final String EXTRA_ACTIVITY_REQUEST = "activityRequest";

    private ActivityRequest mActivityRequest;

    /**
     * Bundles the inputs so that a single Intent extra carries them; putExtra accepts it because
     * it is Serializable, so each field's value must be serializable as well.
     */
    public static class ActivityRequest implements Serializable {
        public GetBusSchedule.Schedule schedule;        // 新班次
        public GetBusOrderDetail.TicketInfo ticketInfo;  // 原车票
        public String originalOrderId;
    }

    public static void startActivity(Activity activity, ActivityRequest activityRequest) {
        Intent intent = new Intent(activity, EndorseTicketActivity.class);
        intent.putExtra(EXTRA_ACTIVITY_REQUEST, activityRequest);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_endorse_ticket);
        setTitle(R.string.endorse_title);
        // Precondition: the activity is opened through startActivity. Without the extra this is
        // null and the following lines throw.
        mActivityRequest = (ActivityRequest) getIntent().getSerializableExtra(EXTRA_ACTIVITY_REQUEST);

        ((BusEndorseInfoView) findViewById(R.id.endorse_new_ticket)).setData(mActivityRequest.schedule);
        ((BusEndorseInfoView) findViewById(R.id.endorse_old_ticket)).setData(mActivityRequest.ticketInfo);
        findViewById(R.id.btn_endorse_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reviseOrder();
            }
        });
    }

    private void reviseOrder() {
        ReviseOrder.ReqBody reqBody = new ReviseOrder.ReqBody();
        reqBody.memberId = CachePrefs.getMemberId(mContext);
        reqBody.originalOrderId = mActivityRequest.originalOrderId;
        // The request's ticketInfo takes the new schedule, not the original ticket that is held in
        // the ticketInfo field of the activity request.
        reqBody.ticketInfo = mActivityRequest.schedule;
        new HttpTask<ReviseOrder.ResBody>(this, new ReviseOrder(), reqBody) {
            @Override
            protected void onSuccess(SuccessContent<ReviseOrder.ResBody> successContent) {
                super.onSuccess(successContent);
                ReviseOrder.ResBody resBody = successContent.getResponse().getBody();
                // Back from the new order's detail goes to the order list.
                BusOrderDetailActivity.startActivity(EndorseTicketActivity.this,
                        resBody.revisedOrderId, resBody.revisedOrderSerialId, true);
                // Finishing after opening the detail keeps this confirm screen off the back stack,
                // so pressing back cannot lead to a second submit of the same endorsement.
                finish();
            }
        }.appendUIConfig(DialogConfig.build(false)).startRequest();
    }
}
