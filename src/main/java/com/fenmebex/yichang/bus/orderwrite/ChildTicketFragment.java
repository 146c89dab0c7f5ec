/*
 * Shows a counter for choosing how many child tickets to buy, starts it at a value passed in the
 * arguments, and returns the chosen count to the host activity. Create it through newInstance so
 * the arguments bundle exists when onCreateView reads it. The view is inflated and wired once and
 * then reused through mRootView. Pressing confirm puts the count into a
 * ChildTicketActivity.ActivityResult under the "activityResult" extra, sets RESULT_OK and finishes
 * the activity.
 */
package com.fenmebex.yichang.bus.orderwrite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class ChildTicketFragment extends BaseFragment {

    private static final String EXTRA_INPUT_VALUE = "extra_input_value";

    /**
     * Keeps the starting count in the arguments bundle, which the framework restores when it
     * recreates the fragment, rather than in a constructor parameter.
     */
    public static ChildTicketFragment newInstance(int childNum) {
        ChildTicketFragment childTicketFragment = new ChildTicketFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_INPUT_VALUE, childNum);
        childTicketFragment.setArguments(bundle);
        return childTicketFragment;
    }

    private CountNumberView mCountView;
    private Button mConfirmBtn;
    /**
     * Starting counter value, read from the arguments only on the first inflation.
     */
    private int mInputValue = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mRootView comes from BaseFragment; inflating only while it is null keeps the same view
        // and counter state when the view is asked for again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_child_ticket, container, false);
            // Falls back to 0 when the key is missing from the arguments.
            mInputValue = getArguments().getInt(EXTRA_INPUT_VALUE, 0);
            initView();
        }
        return mRootView;
    }

    private void initView() {
        mCountView = (CountNumberView) mRootView.findViewById(R.id.view_count_number);
        mCountView.setInputValue(mInputValue, 2, 0);
        mCountView.setValueLimitWarningListener(new CountNumberView.ValueLimitWarningListener() {
            @Override
            public void onLargerThanMaxValue(int maxValue) {
                // Only going over the maximum gives feedback, a toast naming the limit; going
                // under the minimum does nothing.
                UiUtils.showToast(getContext(), getString(R.string.count_number_view_max_tips, maxValue));
            }

            @Override
            public void onLesserThanMinValue(int minValue) {

            }
        });
        mConfirmBtn = (Button) mRootView.findViewById(R.id.bt_confirm);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter's value at click time is returned, not the starting value from the
                // arguments.
                int num = mCountView.getValue();
                ChildTicketActivity.ActivityResult result = new ChildTicketActivity.ActivityResult();
                result.type = ChildTicketActivity.TYPE_CHILD_TICKET;
                result.childTicketNum = num;

                Intent data = new Intent();
                data.putExtra("activityResult", result);
                // The result is set before finish so the caller's onActivityResult gets RESULT_OK
                // together with this data.
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        });
        TextView childInfoText = (TextView) mRootView.findViewById(R.id.tv_item_title);
        // Builds one title from two strings with different text sizes: the tab label at list size,
        // then the explanatory text at hint size.
        StyleStringBuilder builder = new StyleStringBuilder();
        builder.append(new StyleString(getString(R.string.child_ticket_tab))
                .setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_list)));
        builder.append(new StyleString(getString(R.string.child_ticket_item_content))
                .setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_hint)));
        childInfoText.setText(builder.build());
    }
}
