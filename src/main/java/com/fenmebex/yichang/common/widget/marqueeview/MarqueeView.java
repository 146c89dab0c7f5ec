/*
 * The flip interval and slide animations are set once in the constructor. startWithList rebuilds
 * all children on each call, so it can be called again with new notices. The click listener is
 * read only when a click happens, so it can be set before or after the list.
 */
package com.fenmebex.yichang.common.widget.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fenmebex.yichang.R;

import java.util.List;

/**
 * 竖直滚动的公告栏：每条文字一行，每隔3秒向上翻到下一条，点击回调当前这条的位置
 */
public class MarqueeView extends ViewFlipper {
    private static final int INTERVAL = 3000;

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        setInAnimation(context, R.anim.slide_in_bottom);
        setOutAnimation(context, R.anim.slide_out_to_top);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 替换显示的内容并开始滚动，只有一条时不滚动
     */
    public void startWithList(List<String> notices) {
        // Flipping is stopped before the children are replaced. Otherwise a single or empty list
        // arriving after a longer one would keep flipping, because startFlipping is only called
        // for lists of more than one.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < notices.size(); i++) {
            // Each click handler keeps its own copy of the index, so the position it reports is
            // the notice's index in the list that was passed in.
            final int position = i;
            final TextView textView = new TextView(getContext());
            textView.setText(notices.get(i));
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(getResources().getColor(R.color.primary));
            // getDimension returns pixels, so the size is set in PX to avoid scaling it a second
            // time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_info));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, textView);
                    }
                }
            });
            addView(textView);
        }
        // An empty list leaves no children and no flipping.
        if (notices.size() > 1) {
            startFlipping();
        }
    }
}
