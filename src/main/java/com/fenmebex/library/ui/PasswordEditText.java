/*
 * A single-line password field that draws an eye icon at its right edge and switches between
 * masked and plain text when the icon is tapped. It builds on CleanableEditText: init reserves
 * room for the icon, onDraw paints the eye, drawClearButton places the clear button to the left of
 * the eye, and onTouchEvent flips the visibility flag and the transformation method together.
 */
package com.fenmebex.library.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.fenmebex.yichang.R;

public class PasswordEditText extends CleanableEditText {

    private final Rect mRect = new Rect();
    private Bitmap mInvisibleBitmap;
    private Bitmap mVisibleBitmap;
    private boolean mIsPasswordVisible = false;

    public PasswordEditText(Context context) {
        super(context);
        init(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setSingleLine();
        setTransformationMethod(PasswordTransformationMethod.getInstance());
        mClearBtnWidth = getClearButtonWidth();
        mInterval = getInterval();
        // Reserves one icon width plus one gap on the right for the eye icon.
        addRight(mClearBtnWidth + mInterval);
        // Put Bitmap in memory
        mInvisibleBitmap = createBitmap(context, R.drawable.ic_invisible);
        mVisibleBitmap = createBitmap(context, R.drawable.ic_visible);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Adding getScrollX keeps the icon fixed while long text scrolls. Example: width 600, gap
        // 20, icon 60 and height 100 give the square 520..580 by 20..80.
        int right = getWidth() + getScrollX() - mInterval;
        int left = right - mClearBtnWidth;
        int top = (getHeight() - mClearBtnWidth) / 2;
        int bottom = top + mClearBtnWidth;
        mRect.set(left, top, right, bottom);
        // Draw view eye
        if (mIsPasswordVisible) {
            canvas.drawBitmap(mVisibleBitmap, null, mRect, null);
        } else {
            canvas.drawBitmap(mInvisibleBitmap, null, mRect, null);
        }
    }

    @Override
    protected void drawClearButton(int translateX, Canvas canvas) {
        // 对可清除按钮的显示做渐变
        float deltaX = 1.0F - (float) translateX / (getClearButtonWidth() + mInterval);
        // 1-deltaX表示“原始左坐标”到“终止左坐标”x轴方向移动的距离的比例
        int right = (int) (getWidth() + getScrollX() - mInterval
                - mClearBtnWidth - mInterval - getClearButtonWidth()
                * (1 - deltaX) / 2);
        int left = (int) (getWidth() + getScrollX() - mInterval
                - mClearBtnWidth - mInterval - getClearButtonWidth()
                * (1 - deltaX) / 2 - getClearButtonWidth() * deltaX);
        int top = (int) ((getHeight() - getClearButtonWidth() * deltaX) / 2);
        int bottom = (int) (top + getClearButtonWidth() * deltaX);
        Rect rect = new Rect(left, top, right, bottom);
        canvas.drawBitmap(getClearBitmap(), null, rect, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                // The hit zone is the same x range as the drawn eye, for example 520 < x < 580 in
                // the case above; only the release counts, and the event still goes to the parent.
                if (getWidth() - mClearBtnWidth - mInterval < event.getX()
                        && event.getX() < getWidth() - mInterval) {
                    mIsPasswordVisible = !mIsPasswordVisible;
                    if (mIsPasswordVisible) {
                        setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }
}
