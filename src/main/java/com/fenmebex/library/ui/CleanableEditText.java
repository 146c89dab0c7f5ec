package com.fenmebex.library.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear button drawn at its right edge. The button fades in (grows from its
 * centre) while the field has focus and text, and a tap on it empties the field. Subclasses may
 * reserve more room on the right with addRight and draw the button elsewhere in drawClearButton.
 */
public class CleanableEditText extends EditText {

    private static final int CLEAR_BUTTON_WIDTH_DP = 20;
    private static final int INTERVAL_DP = 8;
    private static final int ANIMATION_DURATION = 200;

    protected int mClearBtnWidth;
    protected int mInterval;

    private Bitmap mClearBitmap;
    private int mExtraRight = 0;
    private int mOriginalPaddingRight;
    private boolean mClearVisible = false;
    /**
     * 0 means fully shown, getClearButtonWidth() + mInterval means fully hidden.
     */
    private int mTranslateX;
    private ValueAnimator mAnimator;

    public CleanableEditText(Context context) {
        super(context);
        init(context);
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CleanableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mClearBtnWidth = getClearButtonWidth();
        mInterval = getInterval();
        mTranslateX = mClearBtnWidth + mInterval;
        mClearBitmap = createBitmap(context, android.R.drawable.ic_menu_close_clear_cancel);
        mOriginalPaddingRight = getPaddingRight();
        updatePadding();
    }

    protected int getClearButtonWidth() {
        return (int) (CLEAR_BUTTON_WIDTH_DP * getResources().getDisplayMetrics().density + 0.5f);
    }

    protected int getInterval() {
        return (int) (INTERVAL_DP * getResources().getDisplayMetrics().density + 0.5f);
    }

    protected Bitmap getClearBitmap() {
        return mClearBitmap;
    }

    /**
     * Reserves extra room at the right edge, left of which the clear button and the text sit.
     */
    protected void addRight(int right) {
        mExtraRight += right;
        updatePadding();
    }

    /**
     * Draws any drawable resource into a square bitmap of the clear button's size.
     */
    protected Bitmap createBitmap(Context context, int resId) {
        int size = getClearButtonWidth();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, size, size);
            drawable.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    private void updatePadding() {
        setPadding(getPaddingLeft(), getPaddingTop(),
                mOriginalPaddingRight + getClearButtonWidth() + getInterval() * 2 + mExtraRight,
                getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTranslateX < getClearButtonWidth() + mInterval) {
            drawClearButton(mTranslateX, canvas);
        }
    }

    /**
     * Draws the clear button scaled about its centre: full size at translateX 0, nothing at
     * getClearButtonWidth() + mInterval.
     */
    protected void drawClearButton(int translateX, Canvas canvas) {
        float deltaX = 1.0F - (float) translateX / (getClearButtonWidth() + mInterval);
        int right = (int) (getWidth() + getScrollX() - mInterval - mExtraRight
                - getClearButtonWidth() * (1 - deltaX) / 2);
        int left = (int) (right - getClearButtonWidth() * deltaX);
        int top = (int) ((getHeight() - getClearButtonWidth() * deltaX) / 2);
        int bottom = (int) (top + getClearButtonWidth() * deltaX);
        canvas.drawBitmap(getClearBitmap(), null, new Rect(left, top, right, bottom), null);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearButton();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    private void updateClearButton() {
        // onTextChanged runs from the super constructor, before init has set the sizes.
        if (mClearBitmap == null) {
            return;
        }
        boolean visible = isFocused() && length() > 0;
        if (visible == mClearVisible) {
            return;
        }
        mClearVisible = visible;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mTranslateX, visible ? 0 : getClearButtonWidth() + mInterval);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mTranslateX = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mClearVisible) {
            int right = getWidth() - mInterval - mExtraRight;
            if (right - getClearButtonWidth() < event.getX() && event.getX() < right) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }
}
