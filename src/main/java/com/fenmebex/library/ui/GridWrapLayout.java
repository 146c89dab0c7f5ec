/*
 * Lays children out in a fixed-column grid with an equal gap around and between all cells.
 * onMeasure gives every child the same exact width and sizes the container from the row count.
 * onLayout then places children left to right, row by row, in child order. Call setColumns and
 * setDividerMargin before measuring; columns must be at least 1, or the integer divisions throw.
 */
package com.fenmebex.library.ui;

import android.content.Context;
import android.support.annotation.DimenRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class GridWrapLayout extends ViewGroup {
    private int mColumns = 1;
    private int mMargin = 0;

    public GridWrapLayout(Context context) {
        super(context);
    }

    public GridWrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridWrapLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColumns(int columns) {
        mColumns = columns;
    }

    public void setDividerMargin(@DimenRes int dividerMargin) {
        mMargin = getResources().getDimensionPixelSize(dividerMargin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int containerWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Example: 1000 px wide, 3 columns and margin 10 gives 1000 - 40 = 960, so each child is
        // 320 px wide.
        int restWidth = containerWidth - (mColumns + 1) * mMargin;
        int childCount = getChildCount();
        int measuredHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            v.measure(MeasureSpec.makeMeasureSpec(restWidth / mColumns, MeasureSpec.EXACTLY), heightMeasureSpec);
            // Only the last child's height survives the loop, so every row is assumed to share
            // that height.
            measuredHeight = v.getMeasuredHeight();
        }
        // Ceiling division: 7 children in 3 columns gives 3 rows, and the height then adds 4
        // margins.
        int lines = childCount / mColumns + (childCount % mColumns == 0 ? 0 : 1);
        setMeasuredDimension(widthMeasureSpec, lines * measuredHeight + (lines + 1) * mMargin);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int heightTemp = mMargin;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            int w = v.getMeasuredWidth();
            int h = v.getMeasuredHeight();
            int t1 = heightTemp;
            int b1 = t1 + h;
            int l1, r1;
            if (i % mColumns == 0) {
                l1 = mMargin;
            } else {
                // Column c starts after c cells and c + 1 gaps, for example 1 * 320 + 2 * 10 = 340
                // for the second column.
                l1 = i % mColumns * w + (i % mColumns + 1) * mMargin;
            }
            r1 = l1 + w;
            v.layout(l1, t1, r1, b1);
            if ((i + 1) % mColumns == 0) {
                heightTemp = heightTemp + h + mMargin;
            }
        }
    }
}
