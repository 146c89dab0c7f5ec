/*
 * Draws a filled circle sized to fit its text and centres that text in the view. setText builds
 * the text layout that both measuring and drawing read, so until it is called the diameter is 0
 * and no text is drawn. setBackgroundColor replaces only the circle fill and then redraws.
 */
package com.fenmebex.library.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.fenmebex.yichang.R;
import com.fenmebex.yichang.utils.MeasureUtils;

public class CircleView extends View {

    /**
     * 在圆的边上留出的4个像素 空间
     */
    private static final int TEXT_EXTRA_SPACE = 4;

    /**
     * A dimension resource id, turned into pixels in init.
     */
    private static final int TEXT_SIZE = R.dimen.text_size_hint;

    private Paint mBackgroundPaint;

    private TextPaint mTextPaint;

    private int mBgColor;

    private StaticLayout mTextLayout;

    private String mText;

    /**
     * A colour resource id that is read only in init, so changing this field afterwards leaves the
     * text paint unchanged.
     */
    private int mTextColor = R.color.white;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(ContextCompat.getColor(getContext(), mTextColor));
        mTextPaint.setTextSize(getResources().getDimension(TEXT_SIZE));

        mBgColor = getResources().getColor(R.color.theme);
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setColor(mBgColor);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
    }

    public void setText(@StringRes int resId) {
        mText = getResources().getText(resId).toString();
        float width = mTextPaint.measureText(mText, 0, mText.length());
        // The layout width is the measured text width truncated to int and lines are centred
        // within it; the 1.0 and 0.0 spacing values keep the natural line height.
        mTextLayout = new StaticLayout(mText, mTextPaint, (int) width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        mBgColor = color;
        mBackgroundPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both axes pass the same diameter to MeasureUtils as the desired size.
        int width = MeasureUtils.getMeasurement(widthMeasureSpec, getCircleDiameter());
        int height = MeasureUtils.getMeasurement(heightMeasureSpec, getCircleDiameter());
        setMeasuredDimension(width, height);
    }

    private int getCircleDiameter() {
        if (mTextLayout == null) {
            return 0;
        }
        int textWidth = mTextLayout.getWidth();
        int textHeight = mTextLayout.getHeight();

        // Example: a 30 by 20 px layout gives a maximum of 30, so the diameter is 34 and the
        // radius 17; halving uses integer division, so a diameter of 35 also gives 17.
        int maxTextHW = textWidth > textHeight ? textWidth : textHeight;

        return maxTextHW + TEXT_EXTRA_SPACE;
    }

    private int getCircleRadius() {
        int circleDiameter = getCircleDiameter();
        return circleDiameter / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int circleRadius = getCircleRadius();
        // The circle is centred on (radius, radius), so it is anchored to the top-left corner,
        // while the text below is centred on the view's actual size; the two line up when the view
        // is measured exactly to the diameter.
        canvas.drawCircle(circleRadius, circleRadius, circleRadius, mBackgroundPaint);

        if (mTextLayout != null) {
            // save and restore bracket the translation so the text offset does not carry over to
            // later drawing on this canvas.
            canvas.save();
            int x = (getWidth() - mTextLayout.getWidth()) / 2;
            int y = (getHeight() - mTextLayout.getHeight()) / 2;
            canvas.translate(x, y);

            mTextLayout.draw(canvas);
            canvas.restore();
        }
    }
}
