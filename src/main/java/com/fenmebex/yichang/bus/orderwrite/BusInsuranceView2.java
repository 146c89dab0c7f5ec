/*
 * The same insurance row as the Product-based view, backed by a Product2 request that also sends
 * type 0. A reply with a non-empty insuranceId sets the price label. The reply's status then
 * decides whether the row stays visible, and its isOpen flag presets the switch. A missing
 * insuranceId or an error hides the row. A tap anywhere on the row toggles the switch. The price
 * and id getters read the stored body, with 0 and "" before any reply.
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

import com.fenmebex.library.httpservice.HttpTaskCallbackAdapter;
import com.fenmebex.library.httpservice.response.Response;
import com.fenmebex.library.httpservice.threadtask.ErrorContent;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.library.httpservice.utils.JsonUtils;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.webservice.insurance.Product2;

public class BusInsuranceView2 extends LinearLayout {

    private TextView mInsuranceInfoText;
    /**
     * Package-private, unlike the other views in this row.
     */
    CheckBox switchInsurance;
    private Product2.ResBody mProductResBody;

    public BusInsuranceView2(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_bus_insurance2, this);

        mInsuranceInfoText = (TextView) findViewById(R.id.tv_insurance_info);
        // The layout id is spelled swithInsurance and must match view_bus_insurance2.
        switchInsurance = (CheckBox) findViewById(R.id.swithInsurance);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchInsurance.toggle();
            }
        });
    }


    public void setTicketPrice(float ticketPrice) {

        Product2.ReqBody reqBody = new Product2.ReqBody();
        reqBody.ticketPrice = ticketPrice;
        reqBody.type = 0;
        new HttpTask<Product2.ResBody>(new HttpTaskCallbackAdapter(getContext()), new Product2(), reqBody) {

            @Override
            protected void onSuccess(SuccessContent<Product2.ResBody> successContent) {
                super.onSuccess(successContent);
                Response<Product2.ResBody> response = successContent.getResponse();
                mProductResBody = response.getBody();
                if (mProductResBody != null && !TextUtils.isEmpty(mProductResBody.insuranceId)) {
                    // The label is the raw price string followed by a per-person unit. For
                    // example, insurancePrice "5" shows as "5元/人".
                    mInsuranceInfoText.setText(mProductResBody.insurancePrice+"元/人");
                    setVisibility(VISIBLE);
                    // The final visibility follows status alone: only "1" keeps the row shown, and
                    // any other value, including null, hides it even when an id is present.
                    if("1".equals(mProductResBody.status)){
                        setVisibility(VISIBLE);
                    }else{
                        setVisibility(GONE);
                    }
                    // setChecked fires any listener already attached through
                    // setOnCheckChangeListener, so listeners set before the reply also see this
                    // preset.
                    if("1".equals(mProductResBody.isOpen)){
                        switchInsurance.setChecked(true);
                    }else{
                        switchInsurance.setChecked(false);
                    }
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

    public void setOnCheckChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        switchInsurance.setOnCheckedChangeListener(listener);
    }

    public boolean isChecked() {
        return switchInsurance.isChecked();
    }

    public float getPrice() {
        // Reads the same insurancePrice string shown in the label, parsed to a float, or 0 before
        // any reply.
        return mProductResBody == null ? 0 : JsonUtils.parseFloat(mProductResBody.insurancePrice);
    }

    public String getInsuranceId() {

        return mProductResBody == null ? "" : mProductResBody.insuranceId;
    }
}
