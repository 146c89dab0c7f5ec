/*
 * A text button for requesting a verification code that counts down before it can be pressed
 * again. A click only calls the listener's checkCanCountDown. The countdown starts only when
 * something calls startCountDown. Each tick shows the seconds left and disables the view.
 * onFinish, resetView and detaching from the window all re-enable it and restore the retrieve
 * label.
 */
package com.fenmebex.yichang.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.fenmebex.yichang.R;

public class VerifyCodeView extends AppCompatTextView implements View.OnClickListener {
    private static final int DEFAULT_COUNTDOWN_SECONDS = 60;

    public interface VerifyCodeListener {
        /** 是否能够开始倒计时 */
        void checkCanCountDown(VerifyCodeView v);
    }

    private VerifyCodeListener mListener;
    private CountDownTimer mCountDownTimer;
    /**
     * setCountDownSeconds ignores zero and negative values, so this stays positive.
     */
    private int mCountDownSeconds = DEFAULT_COUNTDOWN_SECONDS;
    /**
     * Becomes true on the first delivered tick rather than in startCountDown, so it reads false
     * until then.
     */
    private boolean mIsCounting;

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VerifyCodeView(Context context) {
        super(context);
        initView();
    }

    /**
     * Does the same as setVerifyCodeListener; both write the one listener field.
     */
    public void setListener(VerifyCodeListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks do nothing.
        if (mListener != null) {
            mListener.checkCanCountDown(this);
        }
    }

    private void reset() {
        mIsCounting = false;
        setEnabled(true);
        setText(R.string.verify_code_retrieve);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Turns a plain colour into a state list: gray while pressed, the given colour while
        // enabled, and the hint colour while disabled. StateListDrawable picks the first matching
        // entry, so the pressed state is listed first and a pressed enabled view shows gray.
        StateListDrawable stateListDrawable = new StateListDrawable();
        ColorDrawable pressedDrawable = new ColorDrawable(getResources().getColor(R.color.gray));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);

        ColorDrawable enableDrawable = new ColorDrawable(color);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, enableDrawable);

        ColorDrawable disableDrawable = new ColorDrawable(getResources().getColor(R.color.hint));
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disableDrawable);
        setBackgroundDrawable(stateListDrawable);
    }

    public void setCountDownSeconds(int seconds) {
        if (seconds > 0) {
            mCountDownSeconds = seconds;
        }
    }

    public boolean isCounting() {
        return mIsCounting;
    }

    public void startCountDown() {
        // Cancels the previous timer, so two timers never update the label at the same time.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // 60 seconds gives 60000 ms in 1000 ms steps. The label shows millisUntilFinished / 1000
        // as whole seconds, so 59999 ms shows 59.
        mCountDownTimer = new CountDownTimer(mCountDownSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mIsCounting = true;
                setText(getResources().getString(R.string.verify_code_retry, millisUntilFinished / 1000));
                setEnabled(false);
            }

            @Override
            public void onFinish() {
                reset();
            }
        }.start();
    }

    /**
     * Can also be called from outside to stop a countdown early and bring back the retrieve label
     * at once.
     */
    public void resetView() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        reset();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A running countdown would otherwise keep this view and its screen alive until it ends.
        resetView();
    }

    private void initView() {
        setGravity(Gravity.CENTER);
        setText(R.string.verify_code_retrieve);
        setOnClickListener(this);
    }

    public void setVerifyCodeListener(VerifyCodeListener listener) {
        mListener = listener;
    }
}
