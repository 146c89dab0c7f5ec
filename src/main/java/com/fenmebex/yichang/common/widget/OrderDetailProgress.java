/*
 * Renders a bus order's progress from a status code and its `Tags`. `setBusOrderType` clears the
 * children and builds one of several layouts. Status "4" with no tag items shows a refund message
 * with an icon, "32" shows a rebooked-order message with an icon, and "5", "8" and "105" show a
 * plain message. Any other case shows a row of `OrderProgressView` steps from `tags.tagItems`, or
 * a plain message when that list is empty. For each step, `ProgressUtil` turns the `TagItem` code
 * and style strings into an icon, a text colour, a right-line colour and a line type.
 * `mLastLineColor` carries each step's right-line colour into the next step's left line.
 */
package com.fenmebex.yichang.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmebex.yichang.R;
import com.fenmebex.yichang.webservice.orderhandler.GetBusOrderDetail;

public class OrderDetailProgress extends LinearLayout {


    /**
     * A `tagStyle` or `lineStyle` equal to this marks the step or line as active, giving the theme
     * colour and the normal icon. Any other value gives the disabled look.
     */
    private static final String BUS_ORDER_STATUS_MARK      = "0";
    private static final String BUS_ORDER_STATUS_UN_PAY    = "P"; //待支付
    private static final String BUS_ORDER_STATUS_SUBMITTED = "S"; //已提交
    private static final String BUS_ORDER_STATUS_TICKET_OUT = "T"; //已出票
    private static final String BUS_ORDER_STATUS_SUCCESS   = "O"; //交易成功
    private static final String BUS_ORDER_STATUS_FAILED    = "F"; //交易失败
    /**
     * These are color resource IDs, not resolved ARGB values.
     */
    private static final int    BUS_ORDER_STATUS_COLOR_BLUE   = R.color.theme;
    private static final int    BUS_ORDER_STATUS_COLOR_GREY   = R.color.secondary;
    private static final int    BUS_ORDER_STATUS_LINE_DISABLE = R.color.disabled;
    /**
     * Reset to the disabled colour before each step row, so the first step's left line always uses
     * the disabled colour.
     */
    private int mLastLineColor = R.color.disabled;

    public OrderDetailProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBusOrderType(String currentStatus, GetBusOrderDetail.Tags tags) {
        // Clearing first lets the method run again for a new status without stacking the old
        // views. `tags` is dereferenced in every branch, so it must not be null.
        removeAllViews();
        // Status "4" with tag items matches none of the special cases and falls through to the
        // step row.
        if("4".equals(currentStatus)
                && (tags.tagItems == null || tags.tagItems.size() == 0)){
            TextView textTitle = new TextView(new ContextThemeWrapper(getContext(), R.style.TextView_ListSecondary));
            int common_padding = (int) getResources().getDimension(R.dimen.common_margin);
            textTitle.setPadding(common_padding, common_padding, common_padding, common_padding);

            Drawable icon = getResources().getDrawable(R.drawable.ic_indicator_ordertracking_refund);
            // `setCompoundDrawables` uses the bounds as given, so they must be set to the icon's
            // size or it will not be drawn.
            icon.setBounds(0,0,icon.getMinimumWidth(),icon.getMinimumHeight());
            textTitle.setCompoundDrawables(icon,null,null,null);
            textTitle.setGravity(Gravity.CENTER_VERTICAL);
            textTitle.setCompoundDrawablePadding(10);
            textTitle.setText(tags.showMsg);

            addView(textTitle);

        } else  if("32".equals(currentStatus)){

            TextView textTitle = new TextView(new ContextThemeWrapper(getContext(), R.style.TextView_ListSecondary));
            int common_padding = (int) getResources().getDimension(R.dimen.common_margin);
            textTitle.setPadding(common_padding, common_padding, common_padding, common_padding);


            Drawable icon = getResources().getDrawable(R.drawable.ic_endorsed_order);
            icon.setBounds(0,0,icon.getMinimumWidth(),icon.getMinimumHeight());
            textTitle.setCompoundDrawables(icon,null,null,null);
            textTitle.setGravity(Gravity.CENTER_VERTICAL);
            textTitle.setCompoundDrawablePadding(10);
            textTitle.setText(tags.showMsg);

            addView(textTitle);
        } else if ("5".equals(currentStatus)
                || "8".equals(currentStatus)
                || "105".equals(currentStatus)) {
            TextView textTitle = new TextView(new ContextThemeWrapper(getContext(), R.style.TextView_ListSecondary2));
            int common_padding = (int) getResources().getDimension(R.dimen.icon_padding);

            textTitle.setPadding(common_padding, common_padding, common_padding, common_padding);
            textTitle.setText(tags.showMsg);
            textTitle.setGravity(Gravity.START);
            // Only this branch sets the orientation, and the setting stays for later calls with
            // other statuses.
            setOrientation(HORIZONTAL);
            addView(textTitle);
        } else {
            mLastLineColor = BUS_ORDER_STATUS_LINE_DISABLE;
            if (tags.tagItems != null && tags.tagItems.size() > 0) {
                for (int i = 0; i < tags.tagItems.size(); i++) {
                    GetBusOrderDetail.TagItem tagItem = tags.tagItems.get(i);
                    // Example with three items whose `lineStyle` values are "0", "0" and "1": step
                    // 0 has a disabled left line, a blue right line and type `Right`. Step 1 has
                    // blue on both sides and type `Middle`. Step 2 has a blue left line, a
                    // disabled right line and type `Left`.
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
     * Non-static inner class, so it reads the outer constants. It holds one `TagItem`'s values
     * plus that item's index and the list size.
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
         * Codes S, P, T and O pick their icon in active or disabled form according to `tagStyle`.
         * Any other code, including F and null, gets the failed icon whatever the style.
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
         * The first item gets `Right`, the last gets `Left` and the rest get `Middle`. A single
         * item is both first and last and gets `Right`, because position 0 is checked first.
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
