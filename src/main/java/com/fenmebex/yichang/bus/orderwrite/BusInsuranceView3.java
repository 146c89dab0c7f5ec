/*
 * An insurance row backed by a Product3 request that carries the ticket price and station code and
 * id. Besides the insurance fields, the reply gives a fee that is stored in poundage and copied
 * into the static BusOrderWriteActivity.poundage. A reply with an insuranceId sets the label,
 * visibility from insuranceStatus, and the switch state with matching status text. It then
 * attaches its own checked listener, which updates that text, refuses opting in when the reply
 * carries a message, and notifies a MyOnCheckedChangeListener. A tap on the row opens an agreement
 * page rather than toggling the switch.
 */
package com.fenmebex.yichang.bus.orderwrite;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmebex.library.httpservice.HttpTaskCallbackAdapter;
import com.fenmebex.library.httpservice.response.Response;
import com.fenmebex.library.httpservice.threadtask.ErrorContent;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.library.httpservice.utils.JsonUtils;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.hybrid.StartCommand;
import com.fenmebex.yichang.hybrid.ui.HybridWebViewActivity;
import com.fenmebex.yichang.webservice.insurance.Product3;

public class BusInsuranceView3 extends LinearLayout {

    private TextView mInsuranceInfoText;
    private TextView mInsuranceStateTv;
    CheckBox switchInsurance;
    private Product3.ResBody mProductResBody;
    /**
     * The fee from the latest reply. It starts at 0 and keeps its previous value when a reply has
     * no body.
     */
    public float poundage = 0;
    /**
     * Notified on every switch change once the internal listener is attached, whatever the new
     * state.
     */
    MyOnCheckedChangeListener myOnCheckedChangeListener;

    public BusInsuranceView3(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        // Reuses the view_bus_insurance2 layout, which also holds the tv_insurance_state text used
        // for the coverage message.
        LayoutInflater.from(getContext()).inflate(R.layout.view_bus_insurance2, this);

        mInsuranceInfoText = (TextView) findViewById(R.id.tv_insurance_info);
        switchInsurance = (CheckBox) findViewById(R.id.swithInsurance);
        mInsuranceStateTv = (TextView) findViewById(R.id.tv_insurance_state);

        // The row opens a fixed web page in HybridWebViewActivity with a fixed title, so only the
        // switch itself changes the choice.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HybridWebViewActivity.openActivity(getContext(), new StartCommand("http://m.bus-service.example/system/Protocol"), "购票、取票、退票、客户告知书");
            }
        });
    }

    public void setTicketPrice(float ticketPrice, String stationCode, String stationId) {

        Product3.ReqBody reqBody = new Product3.ReqBody();
        reqBody.ticketPrice = ticketPrice;
        reqBody.stationCode = stationCode;
        reqBody.stationId = stationId;
        new HttpTask<Product3.ResBody>(new HttpTaskCallbackAdapter(getContext()), new Product3(), reqBody) {

            @Override
            protected void onSuccess(SuccessContent<Product3.ResBody> successContent) {
                super.onSuccess(successContent);
                Response<Product3.ResBody> response = successContent.getResponse();
                mProductResBody = response.getBody();
                if (mProductResBody != null) {
                    // A missing, empty or non-numeric feePrice counts as no fee.
                    poundage = JsonUtils.parseFloat(mProductResBody.feePrice);
                }
                // Runs for every reply, even one with no body. The shared static value then holds
                // this view's previous poundage, and whichever reply arrives last sets it.
                BusOrderWriteActivity.poundage = poundage;
                if (mProductResBody != null && !TextUtils.isEmpty(mProductResBody.insuranceId)) {
                    mInsuranceInfoText.setText(mProductResBody.insurancePrice + "元/人");
                    setVisibility(VISIBLE);
                    // As with the other views, only insuranceStatus "1" leaves the row visible.
                    // Any other value hides it even though an insuranceId came back.
                    if ("1".equals(mProductResBody.insuranceStatus)) {
                        setVisibility(VISIBLE);
                    } else {
                        setVisibility(GONE);
                    }
                    // The switch and status text are preset before the internal listener is
                    // attached below, so this setChecked does not run it. It does fire a listener
                    // set earlier through setOnCheckChangeListener.
                    if ("1".equals(mProductResBody.insuranceIsOpen)) {
                        switchInsurance.setChecked(true);
                        mInsuranceStateTv.setText("您已获得乘车保障");
                        mInsuranceStateTv.setTextColor(BusInsuranceView3.this.getResources().getColor(R.color.theme));
                    } else {
                        switchInsurance.setChecked(false);
                        mInsuranceStateTv.setText("您尚未获得出行保障");
                        mInsuranceStateTv.setTextColor(BusInsuranceView3.this.getResources().getColor(R.color.theme_yellow));
                    }
                    // Replaces any listener set through setOnCheckChangeListener. Calling that
                    // method after a reply removes this one in turn, along with the message check
                    // and the status text updates.
                    switchInsurance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // The outside callback runs before the refusal check. When checking is
                            // refused, the toggle below re-enters this method with false, so
                            // onChecked runs twice and the text ends as not covered.
                            if (myOnCheckedChangeListener != null) {
                                myOnCheckedChangeListener.onChecked();
                            }
                            if (isChecked) {
                                // A non-empty message from the server blocks opting in. The
                                // message is shown as a toast and the switch is turned back off.
                                if (!TextUtils.isEmpty(mProductResBody.message)) {
                                    Toast.makeText(BusInsuranceView3.this.getContext(), mProductResBody.message, Toast.LENGTH_SHORT).show();
                                    switchInsurance.toggle();
                                } else {
                                    mInsuranceStateTv.setText("您已获得乘车保障");
                                    mInsuranceStateTv.setTextColor(BusInsuranceView3.this.getResources().getColor(R.color.theme));
                                }

                            } else {
                                mInsuranceStateTv.setText("您尚未获得出行保障");
                                mInsuranceStateTv.setTextColor(BusInsuranceView3.this.getResources().getColor(R.color.theme_yellow));
                            }
                        }
                    });
                } else {
                    setVisibility(GONE);
                }
            }

            @Override
            protected void onError(ErrorContent errorContent) {
                super.onError(errorContent);
                setVisibility(GONE);
            }
        }.ignoreError().startRequest();
    }

    /**
     * Overrides the internal listener attached after a reply, so only one of the two is active at
     * a time.
     */
    public void setOnCheckChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        switchInsurance.setOnCheckedChangeListener(listener);
    }
    public void setMyOnCheckedChangeListener(MyOnCheckedChangeListener listener) {
        myOnCheckedChangeListener = listener;
    }

    public boolean isChecked() {
        return switchInsurance.isChecked();
    }

    public float getPrice() {
        // Covers the insurance only. The fee is read separately from poundage.
        return mProductResBody == null ? 0 : JsonUtils.parseFloat(mProductResBody.insurancePrice);
    }

    public String getInsuranceId() {

        return mProductResBody == null ? "" : mProductResBody.insuranceId;
    }

    public interface MyOnCheckedChangeListener {
        void onChecked();
    }
}
