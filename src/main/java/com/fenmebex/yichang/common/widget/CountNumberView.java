/*
 * A number field with minus and plus buttons, kept between `mMinValue` and `mMaxValue`. A button
 * tap goes to `onClick`, which parses the text, steps it by ±1 and passes the result to
 * `checkNumberStatus`. A `TextWatcher` on the field sends typed values that fall outside the range
 * to the same check. `checkNumberStatus` writes the limit back into the field, disables the button
 * that would cross it and notifies the listener. Call `setInputValue` to set the limits, since
 * both default to 0 until then.
 */
package com.fenmebex.yichang.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.fenmebex.library.httpservice.utils.JsonUtils;
import com.fenmebex.library.utils.TextWatcherAdapter;
import com.fenmebex.yichang.R;

/**
 * <p/>
 * Title: CountNumberView
 * <p/>
 * Description: 带有加减按钮的数字View
 */
public class CountNumberView extends LinearLayout implements View.OnClickListener {

    private ImageButton           mSubBtn;
    private ImageButton           mAddBtn;
    private EditText              mEditNumText;
    private int                   mMaxValue;
    private int                   mMinValue;
    private ValueLimitWarningListener mListener;

    public CountNumberView(Context context) {
        super(context);
        initView();
    }


    public CountNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    public CountNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {

        LayoutInflater.from(getContext()).inflate(R.layout.view_count_number, this);
        mSubBtn = (ImageButton) findViewById(R.id.btn_sub);
        mSubBtn.setOnClickListener(this);
        // Minus starts disabled. Only the watcher or `checkNumberStatus` turns it on.
        mSubBtn.setEnabled(false);
        mAddBtn = (ImageButton) findViewById(R.id.btn_add);
        mAddBtn.setOnClickListener(this);
        mEditNumText = (EditText) findViewById(R.id.et_num);
        mEditNumText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int currentNumber = JsonUtils.parseInt(mEditNumText.getText().toString());
                // Only values strictly outside the range are clamped. The `setText` inside
                // `checkNumberStatus` fires this watcher again with the limit value, which takes
                // the else branch, so the recursion stops after one pass.
                if (currentNumber > mMaxValue || currentNumber < mMinValue) {
                    checkNumberStatus(currentNumber);
                } else {
                    // An in-range value other than the minimum re-enables minus, and one other
                    // than the maximum re-enables plus.
                    if (currentNumber != mMinValue) {
                        mSubBtn.setEnabled(true);
                    }
                    if (currentNumber != mMaxValue) {
                        mAddBtn.setEnabled(true);
                    }
                }
                // Moves the cursor to the end after every change, including a change made by
                // clamping.
                int cur = mEditNumText.getText().toString().length();
                if (cur != 0) {
                    mEditNumText.setSelection(cur);
                }
            }
        });
    }

    /**
     * 判断数字输入框的数字有没有在范围内，然后按照情况显示.
     *
     * @param inputValue Input value.
     * @return If the value is right, return true, or else false.
     */
    private boolean checkNumberStatus(int inputValue) {
        boolean isValuePass = false;
        // Both buttons are enabled first, then the one at the limit just reached is turned off.
        mSubBtn.setEnabled(true);
        mAddBtn.setEnabled(true);
        // Uses `<=`, so landing exactly on the limit counts too. For example, with a minimum of 1
        // and a value of 2, a minus tap checks 1: the listener fires, minus is disabled, 1 is
        // written and false is returned, so `onClick` writes nothing more.
        if (inputValue <= mMinValue) {
            if (mListener != null) {
                mListener.onLesserThanMinValue(mMinValue);
            }
            mSubBtn.setEnabled(false);
            mEditNumText.setText(String.valueOf(mMinValue));
        } else if (inputValue >= mMaxValue) {
            if (mListener != null) {
                mListener.onLargerThanMaxValue(mMaxValue);
            }
            mAddBtn.setEnabled(false);
            mEditNumText.setText(String.valueOf(mMaxValue));
        } else {
            isValuePass = true;
        }
        return isValuePass;
    }

    /**
     * 获取输入的数字结果
     *
     * @return 结果的数字
     */
    public int getValue() {
        return JsonUtils.parseInt(mEditNumText.getText().toString());
    }

    /**
     * 设置输入框的数字
     *
     * @param initValue 要设置的初始值
     * @param maxValue  最大值
     * @param minValue  最小值
     */
    public void setInputValue(int initValue, int maxValue, int minValue) {
        // The limits are stored before `setText`, so the watcher that `setText` triggers checks
        // against the new range. An `initValue` outside the range is clamped by that watcher.
        mMinValue = minValue;
        mMaxValue = maxValue;
        String value = String.valueOf(initValue);
        mEditNumText.setText(value);
        mEditNumText.setSelection(value.length());
    }


    @Override
    public void onClick(View v) {
        boolean isValuePass;
        int currentValue = JsonUtils.parseInt(mEditNumText.getText().toString());
        int step = 1;
        if (v.getId() == R.id.btn_sub) {
            step = -1;
        }
        // With a maximum of 5 and a value of 4, plus checks 5: the max branch writes 5, disables
        // plus and returns false. With a value of 3, plus checks 4, which passes, and the next
        // line writes 4.
        isValuePass = checkNumberStatus(currentValue + step);

        if (isValuePass) {
            mEditNumText.setText(String.valueOf(currentValue + step));
        }
    }


    /**
     * Set the value limit warning listener.
     */
    public void setValueLimitWarningListener(ValueLimitWarningListener listener) {
        this.mListener = listener;
    }


    /**
     * 当输入的值达到最大值和最小值的时候，会触发不同的回调
     */
    public interface ValueLimitWarningListener {


        /**
         * Receives `mMinValue` from `checkNumberStatus`, not the value that was entered.
         */
        void onLesserThanMinValue(int inputValue);


        void onLargerThanMaxValue(int inputValue);
    }
}
