/*
 * Draws a vertical strip of section labels and turns touches on it into label choices for a city
 * list. loadIndexLetters fills the labels and a map from each label to its list position, reading
 * title values from a database table. onDraw spreads the labels evenly over the view's height, and
 * onTouchEvent maps the touch's y to a label and reports changes to the listener. Positions match
 * the list only when the list uses the same prefixes and row order.
 */
package com.fenmebex.yichang.common.citylist;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenmebex.library.orm.sqlite.BaseTable;
import com.fenmebex.library.orm.sqlite.DbUtils;
import com.fenmebex.yichang.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市列表右侧的索引条：先是固定分区（当前、历史、推荐），再是表中出现的首字母A–Z。
 * 按下或滑过某一项时回调该项，抬起时回调按下状态结束。
 */
public class IndexBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);

        void onLetterPressedStateChanged(boolean selected);
    }

    /**
     * Labels in drawing order: the prefixes first, then the letters found in the table, sorted.
     */
    private final List<String> mLetters = new ArrayList<String>();
    /**
     * Maps each label to its list position. It is cleared and rebuilt on every load.
     */
    private final Map<String, Integer> mLetterPositionMap = new HashMap<String, Integer>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener mListener;
    /**
     * Index of the bold label, or -1 while the strip is not pressed.
     */
    private int mChoose = -1;

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.theme));
        mPaint.setTextSize(getResources().getDimension(R.dimen.text_size_hint));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    /**
     * 索引项到列表位置的映射
     */
    public Map<String, Integer> getLetterPositionMap() {
        return mLetterPositionMap;
    }

    /**
     * 列表的前面是每个固定分区的标题行和内容行（各占两行），后面是表中的全部行。
     * 每个首字母（titleColumnName的第一个字的大写）对应列表中第一条以它开头的行。
     *
     * @param orderBy 列表中表行的排序，与列表一致时位置才对得上；null时按titleColumnName升序
     */
    public void loadIndexLetters(DbUtils dbUtils, Class<? extends BaseTable> tableClass, String titleColumnName,
                                 String[] prefixes, String orderBy) {
        mLetters.clear();
        mLetterPositionMap.clear();
        int position = 0;
        for (String prefix : prefixes) {
            mLetters.add(prefix);
            mLetterPositionMap.put(prefix, position);
            // Each fixed section takes a title row and a content row, so three prefixes get
            // positions 0, 2 and 4, and the first table row is position 6.
            position += 2;
        }
        Cursor cursor = dbUtils.findToCursor(tableClass, null, null, null, null,
                orderBy != null ? orderBy : titleColumnName + " ASC");
        List<String> letters = new ArrayList<String>();
        try {
            int index = cursor.getColumnIndex(titleColumnName);
            while (cursor.moveToNext()) {
                String letter = getIndexLetter(cursor.getString(index));
                // Only the first row with a given letter is recorded: with rows Baoding and
                // Beijing at 6 and 7, B maps to 6. A letter equal to a prefix is skipped.
                if (!mLetterPositionMap.containsKey(letter)) {
                    letters.add(letter);
                    mLetterPositionMap.put(letter, position);
                }
                // Counts every row, not only rows with a new letter, so positions follow the list
                // row by row.
                position++;
            }
        } finally {
            cursor.close();
        }
        // 字母按A–Z显示
        Collections.sort(letters);
        mLetters.addAll(letters);
        invalidate();
    }

    /**
     * 首字母的大写，空值为"#"
     */
    static String getIndexLetter(String value) {
        return TextUtils.isEmpty(value) ? "#" : value.substring(0, 1).toUpperCase();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLetters.isEmpty()) {
            return;
        }
        float itemHeight = (float) getHeight() / mLetters.size();
        // Centers the text in each slot. Ascent is negative, so with a slot of 20, ascent -14 and
        // descent 4, the baseline is 10 + 5 = 15.
        float baseline = itemHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
        for (int i = 0; i < mLetters.size(); i++) {
            mPaint.setFakeBoldText(i == mChoose);
            canvas.drawText(mLetters.get(i), getWidth() / 2f, itemHeight * i + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLetters.isEmpty()) {
            return false;
        }
        // Scales y to a label index: at height 520 with 26 labels, y 100 gives 5. A slightly
        // negative y truncates to 0, and indexes past either end are dropped by chooseIndex.
        int index = (int) (event.getY() / getHeight() * mLetters.size());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onLetterPressedStateChanged(true);
                }
                chooseIndex(index);
                return true;
            case MotionEvent.ACTION_MOVE:
                chooseIndex(index);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the choice on release so the next draw shows no bold label.
                mChoose = -1;
                invalidate();
                if (mListener != null) {
                    mListener.onLetterPressedStateChanged(false);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void chooseIndex(int index) {
        // Ignores a repeat so that moving within one slot reports its label once, and ignores
        // indexes outside the labels.
        if (index == mChoose || index < 0 || index >= mLetters.size()) {
            return;
        }
        mChoose = index;
        invalidate();
        if (mListener != null) {
            mListener.onTouchingLetterChanged(mLetters.get(index));
        }
    }
}
