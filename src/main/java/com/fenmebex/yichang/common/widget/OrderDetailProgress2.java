/*
 * Shows a bus order's state in an inflated layout with a state label and a notice view, plus an
 * optional row of progress steps. `setBusOrderTypeName` writes the given status name into
 * `tv_state`. `setBusOrderType` then overwrites that label with fixed text for the refunded,
 * rebooked and cancelled codes. For other codes it adds `OrderProgressView` steps, or a message
 * view, after the inflated layout. The step row uses the same `ProgressUtil` mapping and
 * `mLastLineColor` chaining as `OrderDetailProgress`.
 */
package com.fenmebex.yichang.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmebex.yichang.R;
import com.fenmebex.yichang.webservice.orderhandler.GetBusOrderDetail;

public class OrderDetailProgress2 extends LinearLayout {

    private static final String BUS_ORDER_STATUS_MARK = "0";
    private static final String BUS_ORDER_STATUS_UN_PAY = "P"; // 待支付
    private static final String BUS_ORDER_STATUS_SUBMITTED = "S"; // 已提交
    private static final String BUS_ORDER_STATUS_TICKET_OUT = "T"; // 已出票
    private static final String BUS_ORDER_STATUS_SUCCESS = "O"; // 交易成功
    private static final String BUS_ORDER_STATUS_FAILED = "F"; // 交易失败
    private static final int BUS_ORDER_STATUS_COLOR_BLUE = R.color.theme;
    private static final int BUS_ORDER_STATUS_COLOR_GREY = R.color.secondary;
    private static final int BUS_ORDER_STATUS_LINE_DISABLE = R.color.disabled;
    private int mLastLineColor = R.color.disabled;
    View mRootLayout;
    TextView tv_state;
    TextView tv_notice;

    public OrderDetailProgress2(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this view as the root attaches the layout as a child and returns the
        // root, so `mRootLayout` is this view itself.
        mRootLayout = LayoutInflater.from(context).inflate(R.layout.layout_orderdetail_progress, this);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_notice= (TextView) findViewById(R.id.tv_notice);

    }

    public void setBusOrderTypeName(String currentStatus, String currentStatusName) {
        tv_state.setText(currentStatusName);
        // "32" differs from every code listed before it, so only status "32" passes the whole
        // test. It then shows 待付款 ("awaiting payment") instead of the given name, and every other
        // status keeps `currentStatusName`.
        if (!"100".equals(currentStatus)
                && !"1".equals(currentStatus)
                && !"2".equals(currentStatus)
                && !"3".equals(currentStatus)
                && !"4".equals(currentStatus)
                && !"5".equals(currentStatus)
                && !"6".equals(currentStatus)
                && !"7".equals(currentStatus)
                && !"8".equals(currentStatus)
                && !"105".equals(currentStatus)
                && "32".equals(currentStatus)) {
            tv_state.setText("待付款");
        }
    }

    /**
     * Children are not cleared here, so every call that reaches the last branch adds its step or
     * message views after those already present. `tags` must not be null for the first check or
     * the last branch.
     */
    public void setBusOrderType(String currentStatus, GetBusOrderDetail.Tags tags) {
        // The fixed labels mean refunded (已退款), rebooked (已改签) and cancelled (已取消). Status "4"
        // with tag items goes to the step row and leaves `tv_state` as it was.
        if ("4".equals(currentStatus)
                && (tags.tagItems == null || tags.tagItems.size() == 0)) {
            tv_state.setText("已退款");
        } else if ("32".equals(currentStatus)) {
            tv_state.setText("已改签");
        } else if ("5".equals(currentStatus)
                || "8".equals(currentStatus)
                || "105".equals(currentStatus)) {
            tv_state.setText("已取消");
        } else if("100".equals(currentStatus)){
            tv_state.setText("已取消");
        }else {
            // Example with two items whose `lineStyle` values are "1" and "0": step 0 has disabled
            // lines on both sides and type `Right`. Step 1 has a disabled left line, a blue right
            // line and type `Left`.
            mLastLineColor = BUS_ORDER_STATUS_LINE_DISABLE;
            if (tags.tagItems != null && tags.tagItems.size() > 0) {
                for (int i = 0; i < tags.tagItems.size(); i++) {
                    GetBusOrderDetail.TagItem tagItem = tags.tagItems.get(i);
                    ProgressUtil progressUtil = new ProgressUtil(tagItem, tags.tagItems.size(), i);
                    int leftColor = mLastLineColor;
                    int rightColor = progressUtil.getRightLineColor();
                    mLastLineColor = rightColor;
                    OrderProgressView progressView = new OrderProgressView(getContext());
                    progressView.setImageAndLine(progressUtil.getImageResource(),
                            leftColor,
                            rightColor,
                            progressUtil.getLineType());
                    progressView.setText(progressUtil.getText(), R.dimen.text_size_info, progressUtil.getTextColor());
                    addView(progressView);
                }
            } else {
                TextView textTitle = new TextView(new ContextThemeWrapper(getContext(), R.style.TextView_ListSecondary));
                int common_padding = (int) getResources().getDimension(R.dimen.common_margin);
                textTitle.setPadding(common_padding, common_padding, common_padding, common_padding);
                textTitle.setText(tags.showMsg == null ? "" : tags.showMsg);
                addView(textTitle);
            }
        }
    }

    /**
     * The mapping matches `OrderDetailProgress.ProgressUtil`, so a change to one does not carry
     * over to the other.
     */
    class ProgressUtil {
        String viewType;
        String lineStyle;
        String tagStyle;
        int size;
        int position;
        String tagStr;

        public ProgressUtil(GetBusOrderDetail.TagItem tagItem, int size, int position) {
            this.viewType = tagItem.code;
            this.lineStyle = tagItem.lineStyle;
            this.tagStyle = tagItem.tagStyle;
            this.size = size;
            this.position = position;
            this.tagStr = tagItem.name;
        }

        /**
         * Only S, P, T and O have their own icons, active or disabled according to `tagStyle`.
         * Every other code, F included, gets the failed icon.
         */
        public int getImageResource() {
            if (BUS_ORDER_STATUS_SUBMITTED.equals(viewType)) {
                return BUS_ORDER_STATUS_MARK.equals(tagStyle) ? R.drawable.ic_order_status_post : R.drawable.ic_order_status_post_disable;
            } else if (BUS_ORDER_STATUS_UN_PAY.equals(viewType)) {
                return BUS_ORDER_STATUS_MARK.equals(tagStyle) ? R.drawable.ic_order_status_pay : R.drawable.ic_order_status_pay_disable;
            } else if (BUS_ORDER_STATUS_TICKET_OUT.equals(viewType)) {
                return BUS_ORDER_STATUS_MARK.equals(tagStyle) ? R.drawable.ic_order_status_ticket : R.drawable.ic_order_status_ticket_disable;
            } else if (BUS_ORDER_STATUS_SUCCESS.equals(viewType)) {
                return BUS_ORDER_STATUS_MARK.equals(tagStyle) ? R.drawable.ic_order_status_finish : R.drawable.ic_order_status_finish_disable;
            } else {
                return R.drawable.ic_order_status_failed;
            }
        }

        public int getRightLineColor() {
            return BUS_ORDER_STATUS_MARK.equals(lineStyle) ? BUS_ORDER_STATUS_COLOR_BLUE : BUS_ORDER_STATUS_LINE_DISABLE;
        }

        /**
         * The first position gets `Right` and the last gets `Left`. A list of one item gets
         * `Right`, because position 0 is tested first.
         */
        public OrderProgressView.LineType getLineType() {
            if (position == 0) {
                return OrderProgressView.LineType.Right;
            }
            if (position == (size - 1)) {
                return OrderProgressView.LineType.Left;
            }
            return OrderProgressView.LineType.Middle;
        }

        public int getTextColor() {
            return BUS_ORDER_STATUS_MARK.equals(tagStyle) ? BUS_ORDER_STATUS_COLOR_BLUE : BUS_ORDER_STATUS_COLOR_GREY;
        }

        public String getText() {
            return tagStr;
        }
    }
}
