/*
 * Draws one step of a horizontal progress track: an icon centred near the top, a horizontal line
 * through the icon's vertical middle, and a centred caption at the bottom. Each setter stores its
 * resources and then calls updateContentBounds, which builds the text layout, loads the drawable
 * and positions both. onMeasure and onDraw read the sizes and positions it leaves behind, so both
 * setters can be called in either order before layout. The width is the larger of the icon plus
 * two default widths and the text plus two larger widths.
 */
package com.fenmebex.yichang.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.fenmebex.yichang.R;

/**
 * 订单进展View
 */
public class OrderProgressView extends View {
    /**
     * Chooses where the line goes: Left runs from the left edge to the middle, Right from the
     * middle to the right edge, and Middle draws both halves.
     */
    public enum LineType {Left, Middle, Right}

    private LineType mLineType; // 线类型
    private int mLineColor; // 线颜色
    /**
     * In the Middle case of onDraw, 0 keeps the left colour for the right half; both setters
     * overwrite it with a resolved colour.
     */
    private int mRightLineColor = 0; // 右侧线颜色
    private int mImageId; // drawable图片ID
    private String mTitleStr;

    private float mMiddleSpace; // 图片文字间距
    private float mDefaultWidth; // 默认宽度
    private float mMoreWidth; // 更大宽度
    private float mLineHeight; // 线高度
    private float mMarginTop; // 顶间距
    private float mMarginBottom; // 底间距

    private StaticLayout mTextLayout;
    private TextPaint mTextPaint;
    private Point mTextOrigin;
    private Drawable mTopDrawable;

    /**
     * Pixels trimmed from the line end next to the icon in Left and Right modes, and only when
     * isNeedLineSpace is set; only the three-argument setImageAndLine sets that flag.
     */
    private final float LINE_EXTRA_SPACE = 10;// 线的间隔
    private boolean isNeedLineSpace = false;//是否需要线的间隔

    public OrderProgressView(Context context) {
        this(context, null);
    }

    public OrderProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mMiddleSpace = getContext().getResources()
                .getDimension(R.dimen.view_order_progress_middle_space);
        mDefaultWidth = getContext().getResources()
                .getDimension(R.dimen.view_order_progress_line_default_width);
        mMoreWidth = getContext().getResources()
                .getDimension(R.dimen.view_order_progress_line_more_width);
        mLineHeight = getContext().getResources()
                .getDimension(R.dimen.view_order_progress_line_height);
        mMarginTop = getContext().getResources()
                .getDimension(R.dimen.view_order_progress_margin_top);
        mMarginBottom = getContext().getResources()
                .getDimension(R.dimen.view_order_progress_margin_bottom);

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextOrigin = new Point(0, 0);
    }

    public OrderProgressView setImageAndLine(int imageId, int lineColor,
                                             LineType lineType) {
        // lineColor arrives as a color resource id and is resolved here to a colour value; both
        // halves get the same colour.
        lineColor = getResources().getColor(lineColor);
        this.mImageId = imageId;
        this.mLineColor = lineColor;
        this.mRightLineColor = this.mLineColor;
        this.mLineType = lineType;
        this.isNeedLineSpace = true;
        updateContentBounds();
        return this;
    }

    public OrderProgressView setImageAndLine(int imageId, int lineLeftColor,
                                             int lineRightColor, LineType lineType) {
        // Both arguments are color resource ids. Unlike the other overload, this one leaves
        // isNeedLineSpace as it was.
        lineLeftColor = getResources().getColor(lineLeftColor);
        lineRightColor = getResources().getColor(lineRightColor);
        this.mImageId = imageId;
        this.mLineColor = lineLeftColor;
        this.mRightLineColor = lineRightColor;
        this.mLineType = lineType;

        updateContentBounds();
        return this;
    }

    public OrderProgressView setText(int stringId, int textSizeId, int textColor) {
        String title = getContext().getResources().getString(stringId);
        return setText(title, textSizeId, textColor);
    }

    /**
     * textSizeId is a dimension resource and textColor a color resource id. Clearing mTextLayout
     * makes updateContentBounds rebuild it for the new string and paint; otherwise the old layout
     * would be kept.
     */
    public OrderProgressView setText(String string, int textSizeId, int textColor) {
        this.mTitleStr = string;
        this.mTextPaint.setColor(getContext().getResources().getColor(textColor));
        float textSize = getContext().getResources().getDimension(textSizeId);
        this.mTextPaint.setTextSize(textSize);
        this.mTextLayout = null;
        updateContentBounds();
        return this;
    }

    private void updateContentBounds() {
        mTitleStr = mTitleStr == null ? "" : mTitleStr;
        // The layout width is the measured width of the whole caption, so the StaticLayout keeps
        // it on one line; an empty title gives width 0.
        final float layoutWidth = mTextPaint.measureText(mTitleStr, 0,
                mTitleStr.length());
        if (null == mTextLayout) {
            mTextLayout = new StaticLayout(mTitleStr, mTextPaint, (int) layoutWidth,
                    Layout.Alignment.ALIGN_CENTER, 1, 0, true);
        }
        // The drawable is loaded again on each call, so a changed mImageId shows its own icon.
        // Id 0 means no image has been set yet, and no drawable is loaded for it.
        if (0 != mImageId) {
            mTopDrawable = getResources().getDrawable(mImageId);
        }

        // Centres the icon horizontally: with a desired width of 200 and a 48-wide icon, left is
        // (200 - 48) / 2 = 76.
        int left = (getDesiredWidth() - (mTopDrawable == null ? 0 : mTopDrawable.getIntrinsicWidth())) / 2;
        int top = (int) mMarginTop;
        if (mTopDrawable != null) {
            mTopDrawable.setBounds(left, top, left
                    + mTopDrawable.getIntrinsicWidth(), top
                    + mTopDrawable.getIntrinsicHeight());
        }
        if (mTextLayout != null) {
            left = (getDesiredWidth() - mTextLayout.getWidth()) / 2;
            // The caption sits at the bottom edge: with a desired height of 120, a text height of
            // 20 and a bottom margin of 10, its top is 90.
            top = getDesiredHeight() - mTextLayout.getHeight()
                    - (int) mMarginBottom;
            mTextOrigin.set(left, top);
        }
    }

    private int getDesiredWidth() {
        int iconWidth = mTopDrawable == null ? 0 : mTopDrawable
                .getIntrinsicWidth();
        int textWidth = mTextLayout == null ? 0 : mTextLayout.getWidth();
        // Takes the larger of the two widths. With a 48 px icon, mDefaultWidth 40 and a 100 px
        // text, 48 + 80 = 128 beats 100, so the width is 128. With a 150 px text it becomes 150 +
        // 2 * mMoreWidth, e.g. 190 when mMoreWidth is 20.
        return (iconWidth + mDefaultWidth * 2 > textWidth ? (int) (iconWidth
                + mDefaultWidth * 2) : (int) (textWidth + mMoreWidth * 2));
    }

    private int getDesiredHeight() {
        int iconHeight = mTopDrawable == null ? 0 : mTopDrawable
                .getIntrinsicHeight();
        int textHeight = mTextLayout == null ? 0 : mTextLayout.getHeight();
        // Stacks the top margin, icon, gap, text and bottom margin; the float sum is truncated to
        // int.
        return (int) (mMarginTop + iconHeight + mMiddleSpace + textHeight + mMarginBottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getMeasurement reconciles each desired size with the parent's constraint.
        widthMeasureSpec = getMeasurement(widthMeasureSpec, getDesiredWidth());
        heightMeasureSpec = getMeasurement(heightMeasureSpec,
                getDesiredHeight());
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStrokeWidth(mLineHeight);

        int desireWidth = getDesiredWidth();
        // The line runs through the icon's vertical middle: a 48 px icon under a 10 px top margin
        // gives y = 34.
        int centreY = (mTopDrawable == null ? 0 : mTopDrawable.getIntrinsicHeight()) / 2 + (int) mMarginTop;
        // This stays 0, so (desireWidth - centreX) / 2 is just half the width.
        int centreX = 0;

        int startX = 0;
        int stopX = 0;
        if (mLineType == LineType.Left) {
            paint.setColor(mLineColor);
            startX = 0;
            // With desireWidth 200 the left line runs from 0 to 100, or to 90 once the 10 px gap
            // applies.
            stopX = (desireWidth - centreX) / 2;
            if (isNeedLineSpace) {
                stopX = stopX - (int) LINE_EXTRA_SPACE;
            }
            canvas.drawLine(startX, centreY, stopX, centreY, paint);
        } else if (mLineType == LineType.Middle) {
            paint.setColor(mLineColor);
            startX = 0;
            stopX = (desireWidth - centreX) / 2;
            canvas.drawLine(startX, centreY, stopX, centreY, paint);

            if (mRightLineColor != 0) {
                paint.setColor(mRightLineColor);
            }
            // The right half starts at desireWidth minus half of it: 200 - 100 = 100.
            startX = desireWidth - (desireWidth - centreX) / 2;
            stopX = desireWidth;
            canvas.drawLine(startX, centreY, stopX, centreY, paint);
        } else if (mLineType == LineType.Right) {
            paint.setColor(mRightLineColor);
            startX = desireWidth - (desireWidth - centreX) / 2;
            stopX = desireWidth;
            if (isNeedLineSpace) {
                startX = startX + (int) LINE_EXTRA_SPACE;
            }
            canvas.drawLine(startX, centreY, stopX, centreY, paint);
        }
        // The icon is drawn after the lines, so it covers the point where they meet under it.
        if (mTopDrawable != null) {
            mTopDrawable.draw(canvas);
        }
        if (mTextLayout != null) {
            // StaticLayout draws at the canvas origin, so the canvas is moved to the text position
            // first; the text is drawn last, so the shift affects nothing else drawn here.
            canvas.translate(mTextOrigin.x, mTextOrigin.y);
            mTextLayout.draw(canvas);
        }
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST caps the preferred size at it, and UNSPECIFIED uses
     * the preferred size. For example, preferred 190 with AT_MOST 150 gives 150.
     */
    public static int getMeasurement(int measureSpec, int preferred) {
        int specSize = MeasureSpec.getSize(measureSpec);
        int measurement = 0;
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
                measurement = specSize;
                break;
            case MeasureSpec.AT_MOST:
                measurement = Math.min(preferred, specSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                measurement = preferred;
                break;
            default:
                break;
        }
        return measurement;
    }
}
