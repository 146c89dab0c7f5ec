/*
 * The page where a passenger chooses how many children to carry along. It reads an ActivityRequest
 * from its arguments and shows a coloured tip with the remaining count. It sets up a counter that
 * starts at the earlier choice and is capped by both the passenger count and the remaining count.
 * On confirm, it hands the host activity an ActivityResult typed CARRY_CHILD_TICKET with RESULT_OK
 * and finishes it. The view tree is built once per fragment instance and returned as is on later
 * calls.
 */
package com.fenmebex.yichang.bus.orderwrite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenmebex.library.ui.stylestring.StyleString;
import com.fenmebex.library.ui.stylestring.StyleStringBuilder;
import com.fenmebex.library.utils.UiUtils;
import com.fenmebex.yichang.BaseFragment;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.widget.CountNumberView;

public class CarryChildTicketFragment extends BaseFragment {

    /**
     * The argument key written by newInstance and read back in onCreateView.
     */
    private static final String REQUEST_ACTIVITY_PARAM = "requestActivity";

    private CountNumberView mCountView;
    private Button mConfirmBtn;
    /**
     * The starting count, taken from the request. After setup, the counter's own value is what
     * confirm reads.
     */
    private int mInputValue = 0;

    /**
     * The request goes into the fragment arguments, so the fragment must be created here for
     * onCreateView to find it.
     */
    public static CarryChildTicketFragment newInstance(ChildTicketActivity.ActivityRequest activityRequest) {
        CarryChildTicketFragment fragment = new CarryChildTicketFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(REQUEST_ACTIVITY_PARAM, activityRequest);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only on the first call. Later calls return the same view, and the counter
        // keeps whatever value the user left.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_carry_child_ticket, container, false);


            ChildTicketActivity.ActivityRequest activityRequest = (ChildTicketActivity.ActivityRequest) getArguments().getSerializable(REQUEST_ACTIVITY_PARAM);

            mInputValue = activityRequest.carryChildTicketNum;
            int remainCount = activityRequest.remainCount;


            TextView childInfoTipText = (TextView) mRootView.findViewById(R.id.tv_carry_child_tips);
            // The tip has three segments: the prefix in the hint colour, the remaining count in
            // orange and the unit in the hint colour.
            StyleStringBuilder builderTips = new StyleStringBuilder();
            builderTips.append(new StyleString(getString(R.string.child_ticket_carry_top_tips))
                    .setTextColor(ContextCompat.getColor(getContext(), R.color.hint)));
            builderTips.append(new StyleString(String.valueOf(remainCount)).setTextColor(ContextCompat.getColor(getContext(), R.color.orange)));
            builderTips.append(new StyleString(getString(R.string.child_ticket_carry_unit))
                    .setTextColor(ContextCompat.getColor(getContext(), R.color.hint)));

            childInfoTipText.setText(builderTips.build());
            mCountView = (CountNumberView) mRootView.findViewById(R.id.view_count_number);

            // The cap is the smaller of passengers and remaining seats. For example, 3 passengers
            // with 2 remaining gives a cap of 2.
            int maxNum = Math.min(activityRequest.passengerNum, activityRequest.remainCount);
            mCountView.setInputValue(mInputValue, maxNum, 0);
            mCountView.setValueLimitWarningListener(new CountNumberView.ValueLimitWarningListener() {
                @Override
                public void onLargerThanMaxValue(int maxValue) {
                    // Going past the cap shows a toast with the cap. Going below the lower bound
                    // is silently ignored.
                    UiUtils.showToast(getContext(), getString(R.string.count_number_view_max_tips_carry_child, maxValue));
                }

                @Override
                public void onLesserThanMinValue(int minValue) {

                }
            });

            mConfirmBtn = (Button) mRootView.findViewById(R.id.bt_confirm);
            mConfirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only carryChildTicketNum is filled. childTicketNum stays at its default of
                    // 0, so receivers must check type to know which count applies.
                    int num = mCountView.getValue();
                    ChildTicketActivity.ActivityResult activityResult = new ChildTicketActivity.ActivityResult();
                    activityResult.type = ChildTicketActivity.TabIndex.CARRY_CHILD_TICKET;
                    activityResult.carryChildTicketNum = num;

                    Intent intent = new Intent();
                    // The key must match ChildTicketActivity.getActivityResult, which reads
                    // "activityResult".
                    intent.putExtra("activityResult", activityResult);

                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            });

            TextView childInfoText = (TextView) mRootView.findViewById(R.id.tv_item_title);

            // The title pairs the tab name at list text size with a description at hint text size.
            StyleStringBuilder builder = new StyleStringBuilder();
            builder.append(new StyleString(getString(R.string.child_ticket_carry_tab))
                    .setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_list)));
            builder.append(new StyleString(getString(R.string.child_ticket_carry_item_content)).setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_hint)));

            childInfoText.setText(builder.build());
        }

        return mRootView;
    }
}
