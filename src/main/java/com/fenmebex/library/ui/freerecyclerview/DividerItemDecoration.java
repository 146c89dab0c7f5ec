/*
 * Adds a bottom gap under each item except the last and fills that gap with a line-coloured
 * rectangle. getItemOffsets reserves the space and onDraw paints it. Both skip the same items, so
 * the two tests must stay in step or a line will be painted over an item, or a gap left empty.
 */
package com.fenmebex.library.ui.freerecyclerview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenmebex.yichang.R;

/**
 * Leaves a gap of the divider height under every item except the last one and fills it with the
 * line colour.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Height in pixels of both the reserved gap and the painted line.
     */
    private int mDividerHeight = 1;
    private final Paint mPaint = new Paint();

    public DividerItemDecoration() {
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setDividerHeight(int dividerHeight) {
        mDividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With 5 items, positions 0 to 3 get the gap and position 4 does not. A view with no
        // adapter position, such as one being removed, gets none.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        mPaint.setColor(ContextCompat.getColor(parent.getContext(), R.color.line));
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the child's bottom margin and adds its translationY, so the line
            // follows an item while it animates.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(child.getLeft(), top, child.getRight(), top + mDividerHeight, mPaint);
        }
    }
}
