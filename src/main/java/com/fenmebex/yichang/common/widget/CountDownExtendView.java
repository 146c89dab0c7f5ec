/*
 * Shows a payment countdown worked out from a server time and an expiry time. `checkExpiration`
 * either shows the expired text at once or starts a one-second `CountDownTimer`. Each tick stores
 * the remaining milliseconds in `millisUnFinished` and renders a styled sentence through the
 * private `getTimeLeft(Context, long)`. When the timer finishes it shows the expired text and
 * calls the callback. `stopCount` runs before every new timer so that only one timer updates the
 * text, and `getTimeLeft()` reports the value from the last tick.
 */
package com.fenmebex.yichang.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmebex.library.ui.stylestring.StyleString;
import com.fenmebex.library.ui.stylestring.StyleStringBuilder;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.countdown.FinishCallback;
import com.fenmebex.yichang.common.datetime.DateTimeUtils;

import java.util.Date;

/**
 * <p/>
 * Title: CountDownExtendView
 * <p/>
 * Description: 显示倒计时的控件
 */
public class CountDownExtendView extends LinearLayout {

    private TextView mCountDownText;

    private CountDownTimer mCountDownTimer;

    /**
     * Remaining milliseconds from the latest `onTick`. `stopCount` does not reset it, so
     * `getTimeLeft()` returns 0 after a stop only because `mCountDownTimer` is then null.
     */
    private long millisUnFinished;


    public CountDownExtendView(Context context) {
        super(context);
        initView(context);
    }


    public CountDownExtendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public CountDownExtendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_count_down, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(v, params);
        mCountDownText = (TextView) v.findViewById(R.id.tv_count_down);
    }

    public void checkExpiration(Date serverDt, Date expiryDt, final FinishCallback callback) {
        // Null dates leave the view, its visibility and any running timer untouched.
        if (serverDt == null || expiryDt == null) {
            return;
        }
        setVisibility(View.VISIBLE);
        // Only a server time strictly after the expiry takes this branch, and here the callback is
        // not called. Equal times go to the else branch with a `timeLeft` of 0.
        if (serverDt.after(expiryDt)) {
            stopCount();
            mCountDownText.setText("支付已过期");
            mCountDownText.setTextColor(getResources().getColor(R.color.white));
        } else {
            // For example, a server time of 10:00:00 and an expiry of 10:15:00 give 900000 ms,
            // counted down in ticks of 1000 ms.
            long timeLeft = expiryDt.getTime() - serverDt.getTime();

            // Cancels any earlier timer first; otherwise two timers would keep writing to the same
            // text view.
            stopCount();
            mCountDownTimer = new CountDownTimer(timeLeft, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    millisUnFinished = millisUntilFinished;
                    Spanned timeSpanned = getTimeLeft(getContext(), millisUntilFinished);
                    mCountDownText.setText(timeSpanned);
                }

                @Override
                public void onFinish() {
                    mCountDownText.setText("支付已过期");
                    mCountDownText.setTextColor(getResources().getColor(R.color.white));
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            }.start();
        }
    }


    public long getTimeLeft() {
        // Returns 0 before the first tick and after `stopCount`. Otherwise it returns the last
        // tick's value, which can be up to a second older than the true remaining time.
        if (mCountDownTimer == null || millisUnFinished == 0) {
            return 0;
        }
        return millisUnFinished;
    }

    public void stopCount() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Builds "complete payment within <duration>, otherwise the system will cancel this
     * transaction" with every part in white. The duration text comes from
     * `DateTimeUtils.formatTimeDuration`.
     */
    private Spanned getTimeLeft(Context context, long timeLeft) {
        Resources resources = context.getResources();
        StyleStringBuilder builder = new StyleStringBuilder();
        builder.append(new StyleString("请在").setTextColor(context.getResources().getColor(R.color.white)));
        Spanned timeString = DateTimeUtils.formatTimeDuration(context,
                timeLeft,
                resources.getColor(R.color.white),
                resources.getColor(R.color.white));
        builder.append(timeString);
        builder.append(new StyleString("内完成支付，否则系统将取消本次交易").setTextColor(context.getResources().getColor(R.color.white)));
        return builder.build();
    }
}
