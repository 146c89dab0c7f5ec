/*
 * Shows the insurance detail text that matches a given price. A caller opens the screen through
 * startActivity with the price. onCreate compares that price with the three amounts in
 * bus_insurance_types_money and shows the entry at the same index of bus_insurance_tips_detail.
 */
package com.fenmebex.yichang.bus.orderwrite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;

public class BusInsuranceDetailActivity extends BaseActivity {

    private static final String INTENT_ACTIVITY_REQUEST = "activityRequest";
    private TextView mContentText;

    /**
     * Puts the price into the intent under INTENT_ACTIVITY_REQUEST, which onCreate reads back with
     * a default of 0.
     */
    public static void startActivity(Activity activity, float price) {
        Intent intent = new Intent(activity, BusInsuranceDetailActivity.class);
        intent.putExtra(INTENT_ACTIVITY_REQUEST, price);

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bus_insurance_detail);

        float price = getIntent().getFloatExtra(INTENT_ACTIVITY_REQUEST, 0);
        // The money array needs at least three entries, because entries 0 to 2 are read
        // unconditionally.
        int[] moneys = getResources().getIntArray(R.array.bus_insurance_types_money);
        // Index 0 is also the fallback when the price matches none of the three amounts, including
        // a missing extra read as 0. For example, if the price equals the second amount, the
        // position becomes 1.
        int position = 0;
        if (price == moneys[0]) {
            position = 0;
        } else if (price == moneys[1]) {
            position = 1;
        } else if (price == moneys[2]) {
            position = 2;
        }

        mContentText = (TextView) findViewById(R.id.tv_bus_insurance_detail_content);
        // The detail strings must be in the same order as the money array, since the same position
        // indexes both.
        String[] detailArr = getResources().getStringArray(R.array.bus_insurance_tips_detail);
        mContentText.setText(detailArr[position]);
    }
}
