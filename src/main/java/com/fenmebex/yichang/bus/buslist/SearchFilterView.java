/*
 * A bottom bar with three tabs (start, price and screen) that records which sort the user picked,
 * shows it by arrow icons and text colour, and reports each tap to a ScreenCallBack. Taps on the
 * three layouts all go to onClick. It flips mCurrentScreenType, repaints through
 * setBottomTabStatus, and only then calls the callback. So a listener that reads the bar during
 * the callback already sees the new look. initStatus, resetScreen and setScreenChose change only
 * the look and never fire the callback.
 */
package com.fenmebex.yichang.bus.buslist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmebex.yichang.R;

public class SearchFilterView extends LinearLayout implements View.OnClickListener {
    private LinearLayout mStartSelectLayout;
    private LinearLayout mPriceSelectLayout;
    private LinearLayout mScreenSelectLayout;

    private TextView mSelectStartText;
    private TextView mSelectPriceText;
    private TextView mSelectScreenText;

    private ImageView mSelectStartImage;
    private ImageView mSelectPriceImage;
    private ImageView mSelectScreenImage;
    /**
     * Starts as null and is changed only by onClick, so initStatus paints START_UP without storing
     * it here.
     */
    private TypeBottomStatus mCurrentScreenType;

    /**
     * Optional listener. Each tap checks it for null, so taps before setScreenCallBack repaint the
     * bar but notify no one.
     */
    private ScreenCallBack mScreenCallBack;

    public void setScreenCallBack(ScreenCallBack screenCallBack) {
        mScreenCallBack = screenCallBack;
    }

    public SearchFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Passing this as the root attaches the inflated children to this LinearLayout, so the
        // findViewById calls below search the new layout.
        LayoutInflater.from(context).inflate(R.layout.view_search_result_bottom, this);
        mStartSelectLayout = (LinearLayout) this.findViewById(R.id.ll_search_result_start);
        mPriceSelectLayout = (LinearLayout) this.findViewById(R.id.ll_search_result_price);
        mScreenSelectLayout = (LinearLayout) this.findViewById(R.id.ll_search_result_screen);
        mSelectStartText = (TextView) this.findViewById(R.id.tv_search_result_start);
        mSelectPriceText = (TextView) this.findViewById(R.id.tv_search_result_price);
        mSelectScreenText = (TextView) this.findViewById(R.id.tv_search_result_screen);
        mSelectStartImage = (ImageView) this.findViewById(R.id.iv_search_result_start);
        mSelectPriceImage = (ImageView) this.findViewById(R.id.iv_search_result_price);
        mSelectScreenImage = (ImageView) this.findViewById(R.id.iv_search_result_screen);

        mStartSelectLayout.setOnClickListener(this);
        mPriceSelectLayout.setOnClickListener(this);
        mScreenSelectLayout.setOnClickListener(this);
        // Runs after the views are found, because setBottomTabStatus writes to them.
        initStatus();
    }

    /**
     * Paints the start tab as selected with an up arrow. It leaves mCurrentScreenType untouched,
     * so the first tap on start still moves to START_DOWN.
     */
    public void initStatus(){
        setBottomTabStatus(TypeBottomStatus.START_UP);
    }

    /**
     * Greys all three texts and puts back the default icons, so only the state painted next stands
     * out.
     */
    private void resetBottomTabStatus() {
        mSelectStartImage.setImageResource(R.drawable.ic_arrow_up);
        mSelectPriceImage.setImageResource(R.drawable.ic_arrow_up);
        mSelectScreenImage.setImageResource(R.drawable.ic_filter);
        mSelectStartText.setTextColor(getResources().getColor(R.color.disabled));
        mSelectPriceText.setTextColor(getResources().getColor(R.color.disabled));
        mSelectScreenText.setTextColor(getResources().getColor(R.color.disabled));
    }
    /**
     * Clears only the screen tab's highlight. The sort tab and mCurrentScreenType stay as they
     * are.
     */
    public void resetScreen(){
        mSelectScreenImage.setImageResource(R.drawable.ic_filter);
        mSelectScreenText.setTextColor(getResources().getColor(R.color.disabled));
    }
    /**
     * Highlights the screen tab on top of the current sort highlight, without changing
     * mCurrentScreenType or calling the callback.
     */
    public void setScreenChose(){
        setBottomTabStatus(TypeBottomStatus.SCREEN_CHOSE);
    }
    private void setBottomTabStatus(TypeBottomStatus currentScreenType) {
        // The two screen states skip the reset, so the start or price highlight stays lit beside
        // the screen tab. A start or price state resets all three tabs, which also clears a screen
        // highlight.
        if (currentScreenType != TypeBottomStatus.SCREEN_CHOSE && currentScreenType != TypeBottomStatus.SCREEN_CONTINUE) {
            resetBottomTabStatus();
        }
        switch (currentScreenType) {
            case START_UP:
                mSelectStartImage.setImageResource(R.drawable.ic_arrow_up);
                mSelectStartText.setTextColor(getResources().getColor(R.color.theme));
                break;
            case START_DOWN:
                mSelectStartImage.setImageResource(R.drawable.ic_arrow_down);
                mSelectStartText.setTextColor(getResources().getColor(R.color.theme));
                break;
            case PRICE_UP:
                mSelectPriceImage.setImageResource(R.drawable.ic_arrow_up);
                mSelectPriceText.setTextColor(getResources().getColor(R.color.theme));
                break;
            case PRICE_DOWN:
                mSelectPriceImage.setImageResource(R.drawable.ic_arrow_down);
                mSelectPriceText.setTextColor(getResources().getColor(R.color.theme));
                break;
            case SCREEN_CHOSE:
                mSelectScreenImage.setImageResource(R.drawable.ic_filter);
                mSelectScreenText.setTextColor(getResources().getColor(R.color.theme));
                break;
            case SCREEN_CONTINUE:
                mSelectScreenImage.setImageResource(R.drawable.ic_filter);
                mSelectScreenText.setTextColor(getResources().getColor(R.color.theme));
                break;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search_result_start:
                // Any state other than START_DOWN, including null, a price state or
                // SCREEN_CONTINUE, becomes START_DOWN. Only a second tap in a row flips it back to
                // up. For example, price, then start, then start gives START_DOWN and then
                // START_UP.
                mCurrentScreenType = (mCurrentScreenType == TypeBottomStatus.START_DOWN ? TypeBottomStatus.START_UP : TypeBottomStatus.START_DOWN);
                setBottomTabStatus(mCurrentScreenType);
                if (mScreenCallBack != null) {
                    // Passes true only for START_UP, so the first tap on start reports false.
                    mScreenCallBack.screenStart(mCurrentScreenType == TypeBottomStatus.START_UP);
                }
                break;

            case R.id.ll_search_result_price:
                // Same toggle as for start: coming from any state other than PRICE_DOWN gives
                // PRICE_DOWN first.
                mCurrentScreenType = (mCurrentScreenType == TypeBottomStatus.PRICE_DOWN ? TypeBottomStatus.PRICE_UP : TypeBottomStatus.PRICE_DOWN);
                setBottomTabStatus(mCurrentScreenType);
                if (mScreenCallBack != null) {
                    mScreenCallBack.screenPrice(mCurrentScreenType == TypeBottomStatus.PRICE_UP);
                }
                break;

            case R.id.ll_search_result_screen:
                // Replaces any stored sort state, so the next start or price tap again begins with
                // its DOWN state.
                mCurrentScreenType = TypeBottomStatus.SCREEN_CONTINUE;
                setBottomTabStatus(mCurrentScreenType);
                if (mScreenCallBack != null) {
                    mScreenCallBack.screenMore();
                }
                break;
        }
    }


    /**
     * Visual states of the bar. The UP and DOWN pairs set a tab's arrow, and the two screen states
     * are painted the same way.
     */
    private enum TypeBottomStatus {
        START_UP, START_DOWN, PRICE_UP, PRICE_DOWN, SCREEN_CHOSE,SCREEN_CONTINUE
    }

    /**
     * Receives taps after the bar has repainted. isUp is true when the new state is the tab's UP
     * state.
     */
    public interface ScreenCallBack {
        void screenStart(boolean isUp);
        void screenPrice(boolean isUp);
        void screenMore();
    }
}
