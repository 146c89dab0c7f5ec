/*
 * A titleless dialog that breaks down a bus order's price: the total, the adult ticket line, and
 * optional discount, child, insurance and fee rows. Each optional row is hidden when its value is
 * empty or "0". The constructor inflates the layout and wires the confirm text to dismiss. setData
 * fills every row from a GetBusOrderDetail.ResBody and returns the dialog, so a caller can chain
 * show() after it.
 */
package com.fenmebex.yichang.bus.orderdetail;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmebex.yichang.R;
import com.fenmebex.yichang.utils.MoneyFormatter;
import com.fenmebex.yichang.webservice.orderhandler.GetBusOrderDetail;

public class BusPriceDetailDialog extends Dialog {

    private TextView mTotalTv;
    private TextView mPriceTv;
    private LinearLayout mChildLayout;
    private TextView mPriceChildTv;
    private TextView mWalletTv;
    private LinearLayout mWalletLayout;
    private LinearLayout mInsuranceLayout;
    private TextView mInsuranceTv;
    private GetBusOrderDetail.ResBody mOrderInfo;
    private LinearLayout mFeeLayout;
    private TextView mFeeTv;
    public static final String EXTRA_LIMIT_NUM = "0";

    public BusPriceDetailDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent, then set as the whole content view. The fields below are
        // looked up from this view.
        View view = LayoutInflater.from(context).inflate(R.layout.view_order_detial_price_pop, null);
        setContentView(view);

        mTotalTv = (TextView) view.findViewById(R.id.tv_order_detail_price_pop_total);
        mPriceTv = (TextView) view.findViewById(R.id.tv_bus_order_detail_dialog_price);
        mChildLayout = (LinearLayout) view.findViewById(R.id.ll_bus_order_detail_dialog_child_price);
        mPriceChildTv = (TextView) view.findViewById(R.id.tv_bus_order_detail_dialog_child_price);
        mWalletTv = (TextView) view.findViewById(R.id.tv_bus_order_detail_dialog_wallet);
        mWalletLayout = (LinearLayout) view.findViewById(R.id.ll_bus_order_detail_dialog_wallet);
        mInsuranceLayout = (LinearLayout) view.findViewById(R.id.ll_bus_order_detail_dialog_insurance);
        mInsuranceTv = (TextView) view.findViewById(R.id.tv_bus_order_detail_dialog_insurance);
        mFeeTv = (TextView) view.findViewById(R.id.tv_bus_order_detail_dialog_fee);
        mFeeLayout = (LinearLayout) view.findViewById(R.id.ll_bus_order_detail_dialog_fee);
        TextView sureBt = (TextView) view.findViewById(R.id.bt_order_detail_price_pop_sure);
        sureBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public BusPriceDetailDialog setData(GetBusOrderDetail.ResBody orderInfo) {
        Context context = getContext();
        // The total is the formatted payAmount with the currency word from resources appended.
        mTotalTv.setText(MoneyFormatter.format(orderInfo.priceInfo.payAmount)
                + context.getString(R.string.rmb_static_word));
        // One format string, filled with a price and a count, serves the adult, child and
        // insurance rows.
        String moneyNumFormat = context.getString(R.string.bus_order_edit_pop_price_bus_content);
        String priceStr = String.format(moneyNumFormat,
                MoneyFormatter.format(orderInfo.priceInfo.ticketPrice),
                ""+orderInfo.priceInfo.count);
        mPriceTv.setText(priceStr);
        // Writes the formatted value back into the caller's orderInfo. The empty and "0" test
        // below therefore sees MoneyFormatter's output, not the raw amount.
        orderInfo.priceInfo.discountAmount = MoneyFormatter.format(orderInfo.priceInfo.discountAmount);
        if (TextUtils.isEmpty(orderInfo.priceInfo.discountAmount)
                || "0".equals(orderInfo.priceInfo.discountAmount)) {
            mWalletLayout.setVisibility(View.GONE);
        } else {
            mWalletLayout.setVisibility(View.VISIBLE);
            mWalletTv.setText("- " + orderInfo.priceInfo.discountAmount + context.getString(R.string.rmb_static_word));
        }
        // childCount is tested and shown as given, without formatting.
        if (TextUtils.isEmpty(orderInfo.priceInfo.childCount)
                || "0".equals(orderInfo.priceInfo.childCount)) {
            mChildLayout.setVisibility(View.GONE);
        } else {
            mChildLayout.setVisibility(View.VISIBLE);
            String childPriceStr = String.format(moneyNumFormat, MoneyFormatter.format(orderInfo.priceInfo.childPrice), orderInfo.priceInfo.childCount);
            mPriceChildTv.setText(childPriceStr);
        }
        // Also stored back into orderInfo. The stored value is passed through MoneyFormatter once
        // more when the row text is built.
        orderInfo.priceInfo.insurancePrice = MoneyFormatter.format(orderInfo.priceInfo.insurancePrice);
        if (TextUtils.isEmpty(orderInfo.priceInfo.insurancePrice)
                || "0".equals(orderInfo.priceInfo.insurancePrice)) {
            mInsuranceLayout.setVisibility(View.GONE);
        } else {
            mInsuranceLayout.setVisibility(View.VISIBLE);
            String insurance = context.getString(R.string.bus_order_edit_pop_price_bus_content, MoneyFormatter.format(orderInfo.priceInfo.insurancePrice), orderInfo.priceInfo.insuranceNum);
            mInsuranceTv.setText(insurance);
        }
        // feePrice is not formatted. The row is hidden only for an empty value or exactly "0", and
        // is otherwise shown as given with a fixed yuan suffix.
        if (TextUtils.isEmpty(orderInfo.priceInfo.feePrice)
                || "0".equals(orderInfo.priceInfo.feePrice)) {
            mFeeLayout.setVisibility(View.GONE);
        } else {
            mFeeLayout.setVisibility(View.VISIBLE);
            mFeeTv.setText(orderInfo.priceInfo.feePrice+"元");
        }

        // Returning this lets a caller write new
        // BusPriceDetailDialog(context).setData(info).show().
        return this;
    }
}
