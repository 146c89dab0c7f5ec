/*
 * Shows a fixed payment-success screen for an order and decides where the user goes next. A caller
 * opens it through startActivityForResult, which packs the event id, order id, serial id and
 * project type into extras that onCreate reads back into fields. The toolbar text item opens
 * MainActivity and the button opens the bus order detail screen; both compare the stored project
 * type with ProjectType.BUS and then finish. Back press is the only path that sets RESULT_OK for
 * the caller.
 */
package com.fenmebex.yichang.common.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenmebex.library.utils.UiUtils;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.bus.orderdetail.BusOrderDetailActivity;
import com.fenmebex.yichang.common.ProjectType;
import com.fenmebex.yichang.main.homepage.MainActivity;
import com.fenmebex.yichang.main.homepage.MainPageParams;

public class PayResultActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_ORDER_ID = "orderId";
    public static final String EXTRA_ORDER_SERIAL_ID = "orderSerialId";
    public static final String EXTRA_PROJECT_TYPE = "projectType";
    private static final String EXTRA_EVENT_ID = "eventId";

    private static final String EVENT_PARAM_BACK_PRESSED = "fanhuis";
    private static final String EVENT_PARAM_HOME_PAGE = "shouye";
    private static final String EVENT_PARAM_ORDER_DETAIL = "chakandingdan";

    /**
     * The caller's onActivityResult gets this requestCode with RESULT_OK only after a back press;
     * the home and order-detail paths finish without calling setResult, so Android reports
     * RESULT_CANCELED for them.
     */
    public static void startActivityForResult(Activity fromActivity, int requestCode,
            String eventId, String orderId, String orderSerialId, String projectType) {
        Intent intent = new Intent(fromActivity, PayResultActivity.class);
        intent.putExtra(EXTRA_EVENT_ID, eventId);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_ORDER_SERIAL_ID, orderSerialId);
        intent.putExtra(EXTRA_PROJECT_TYPE, projectType);
        fromActivity.startActivityForResult(intent, requestCode);
    }

    private TextView mTitleText;
    private TextView mContentText;
    private Button mReturnOrderBtn;
    private String mProjectType;
    private String mOrderSerialId;
    private String mOrderId;
    private String mEventId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payfor_result);

        Intent intent = getIntent();
        // When there are no extras, finish() only schedules closing, so initWidget still runs and
        // every field stays null; the project-type checks later then fail the BUS comparison.
        if (intent == null || intent.getExtras() == null) {
            finish();
        } else {
            mOrderId = intent.getStringExtra(EXTRA_ORDER_ID);
            mOrderSerialId = intent.getStringExtra(EXTRA_ORDER_SERIAL_ID);
            mProjectType = intent.getStringExtra(EXTRA_PROJECT_TYPE);
            mEventId = intent.getStringExtra(EXTRA_EVENT_ID);
        }

        initWidget();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The runnable runs when the toolbar text item is tapped; returning true from this method
        // keeps the menu shown.
        getToolbarMenuHelper().addTextMenu(menu, R.string.payment_result_home, new Runnable() {
            @Override
            public void run() {
                MainPageParams params = new MainPageParams();
                // Only a BUS project sets tab index 0; any other type, including null, leaves
                // MainPageParams at its defaults.
                if (ProjectType.BUS.equals(mProjectType)) {
                    params.setTabIndexOfMainActivity(0);
                }
                MainActivity.startActivity(PayResultActivity.this, params);
                // Finishing after the launch removes the result screen from the back stack, so
                // returning from MainActivity does not land here again.
                finish();
            }
        });

        return true;
    }

    private void initWidget() {
        mTitleText = (TextView) findViewById(R.id.tv_pay_for_result_title);
        mContentText = (TextView) findViewById(R.id.tv_pay_for_result_content);
        mReturnOrderBtn = (Button) findViewById(R.id.bt_order_detail);
        mReturnOrderBtn.setOnClickListener(this);

        // The texts are always the success variants; this screen has no failure layout of its own.
        mTitleText.setText(R.string.payment_result_success_title);
        mContentText.setText(R.string.payment_result_success_content);
        mReturnOrderBtn.setText(R.string.payment_result_jump_to_order);

        setTitle(R.string.payment_result_success);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_order_detail:
                // Only BUS orders can open a detail screen; for any other type the user sees a
                // toast and stays on this screen.
                if (ProjectType.BUS.equals(mProjectType)) {
                    // The order id and serial id come straight from the extras and may be null if
                    // the caller passed none.
                    BusOrderDetailActivity.startActivity(this, mOrderId, mOrderSerialId, true);
                    finish();
                } else {
                    UiUtils.showToast(this, R.string.payment_result_wrong_tips);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled here instead of by the default, so the caller receives RESULT_OK before
        // the activity closes.
        setResult(RESULT_OK);
        finish();
    }
}
