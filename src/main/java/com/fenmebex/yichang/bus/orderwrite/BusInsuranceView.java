/*
 * A compound row that offers an opt-in insurance checkbox for a ticket. setTicketPrice sends the
 * ticket price in a Product request. A reply whose body has a non-empty id fills the description
 * and shows the row. A reply without one, or an error, hides the row. Tapping anywhere on the row
 * toggles the checkbox. Callers read isChecked, getPrice and getInsuranceId, which return 0 and ""
 * until a reply has set mProductResBody.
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
import com.fenmebex.yichang.webservice.insurance.Product;

public class BusInsuranceView extends LinearLayout {

    private TextView mInsuranceInfoText;
    private CheckBox mCheckBox;
    /**
     * The body of the latest reply. It stays null until a reply arrives and is overwritten by each
     * later one, even with null.
     */
    private Product.ResBody mProductResBody;

    public BusInsuranceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_bus_insurance, this);

        mInsuranceInfoText = (TextView) findViewById(R.id.tv_insurance_info);
        mCheckBox = (CheckBox) findViewById(R.id.checkBox);

        // A tap on the whole row toggles the box, which also fires any listener set through
        // setOnCheckChangeListener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckBox.toggle();
            }
        });
    }


    public void setTicketPrice(float ticketPrice) {

        Product.ReqBody reqBody = new Product.ReqBody();
        reqBody.ticketPrice = ticketPrice;

        // mProductResBody and the visibility change only inside these callbacks, so the getters
        // keep their defaults until a reply is handled.
        new HttpTask<Product.ResBody>(new HttpTaskCallbackAdapter(getContext()), new Product(), reqBody) {

            @Override
            protected void onSuccess(SuccessContent<Product.ResBody> successContent) {
                super.onSuccess(successContent);
                Response<Product.ResBody> response = successContent.getResponse();
                mProductResBody = response.getBody();
                // An empty id counts as no product, even when a body with a description came back.
                if (mProductResBody != null && !TextUtils.isEmpty(mProductResBody.id)) {
                    mInsuranceInfoText.setText(mProductResBody.desc);
                    setVisibility(VISIBLE);
                } else {
                    setVisibility(GONE);
                }
            }

            @Override
            protected void onError(ErrorContent errorContent) {
                super.onError(errorContent);
                // Hides the row but keeps any body stored by an earlier reply, so the getters can
                // still return its values.
                setVisibility(GONE);
            }
        }.ignoreError().startRequest();
    }

    public void setOnCheckChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mCheckBox.setOnCheckedChangeListener(listener);
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    /**
     * premium is a string parsed by JsonUtils.parseFloat. The result is 0 while no reply has been
     * stored.
     */
    public float getPrice() {
        return mProductResBody == null ? 0 : JsonUtils.parseFloat(mProductResBody.premium);
    }

    /**
     * Returns "" before any reply. After a reply it returns whatever id the body carried.
     */
    public String getInsuranceId() {

        return mProductResBody == null ? "" : mProductResBody.id;
    }
}
