/*
 * Wraps a single string in a SpannableStringBuilder and applies styles to it through chained
 * setters, each returning the same instance. Every setter attaches its span to the whole text and
 * also records the span in a list. formatWithSelfStyle later replays that list onto a different
 * string, so the order of calls sets which styles are replayed. toStyleString hands out the live
 * builder, so setters called after it still change what the caller already holds.
 */
package com.fenmebex.library.ui.stylestring;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Dimension;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述 富文本信息
 **/
public class StyleString {
    /**
     * The original text; its length sets the span end in every setter, and it is never changed
     * after construction.
     */
    private final String mText;
    private final SpannableStringBuilder mBuilder;
    /**
     * Holds every span applied so far, in call order, including repeats, so formatWithSelfStyle
     * can apply the same styles to other text.
     */
    private List<CharacterStyle> mStyleList=new ArrayList<>();

    public StyleString(String text) {
        // Null becomes the empty string, so the mText.length() calls in the setters cannot throw
        // on a null text.
        if (text == null) text = "";
        mBuilder = new SpannableStringBuilder();
        mText = text;
        mBuilder.append(text);
    }

    public StyleString setTextColor(@ColorInt int color) {
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        // The span covers indices 0 to length, the whole text; for "abc" that is 0 to 3.
        // Exclusive-exclusive means text inserted at either edge later does not take this color.
        mBuilder.setSpan(foregroundColorSpan, 0, mText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mStyleList.add(foregroundColorSpan);
        return this;
    }

    /**
     * 背景色
     */
    public StyleString setBackgroundColor(@ColorInt int color) {
        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(color);
        mBuilder.setSpan(backgroundColorSpan, 0, mText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mStyleList.add(backgroundColorSpan);
        return this;
    }

    /**
     * 文字大小,单位为像素
     */
    public StyleString setTextSize(@Dimension int textSize) {
        // The size is taken as pixels because the single-argument AbsoluteSizeSpan constructor is
        // used, not the dip variant.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(textSize);
        mBuilder.setSpan(absoluteSizeSpan, 0, mText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mStyleList.add(absoluteSizeSpan);
        return this;
    }

    /**
     * 字体风格
     */
    public StyleString setFontStyle(int type) {
        StyleSpan styleSpan = new StyleSpan(type);
        mBuilder.setSpan(styleSpan, 0, mText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mStyleList.add(styleSpan);
        return this;
    }

    /**
     * 下划线
     */
    public StyleString setUnderline() {
        UnderlineSpan underlineSpan = new UnderlineSpan();
        mBuilder.setSpan(underlineSpan, 0, mText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mStyleList.add(underlineSpan);
        return this;
    }

    /**
     * 可点击字体
     */
    public StyleString setClickable(ClickableSpan clickableSpan) {
        // The caller's own span object is attached and stored, so the same instance is shared with
        // any builder made by formatWithSelfStyle.
        mBuilder.setSpan(clickableSpan, 0, mText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mStyleList.add(clickableSpan);
        return this;
    }

    public StyleString setUri(String uri) {
        URLSpan urlSpan = new URLSpan(uri);
        mBuilder.setSpan(urlSpan, 0, mText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mStyleList.add(urlSpan);
        return this;
    }

    /**
     * 删除线
     */
    public StyleString setStrikeThrough() {
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        mBuilder.setSpan(strikethroughSpan, 0, mText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mStyleList.add(strikethroughSpan);
        return this;
    }

    /**
     * @param appearance The resource identifier of a style having the
     *                   <code>TextAppearance</code> attribute set.
     */
    public StyleString setTextAppearance(Context context, int appearance) {
        // This overload passes the application context to the span, while the three-argument
        // overload below passes the given context unchanged.
        TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(context.getApplicationContext(), appearance);
        mBuilder.setSpan(textAppearanceSpan, 0, mText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mStyleList.add(textAppearanceSpan);
        return this;
    }

    public StyleString setTextAppearance(Context context, int appearance, int colorList) {
        TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(context, appearance, colorList);
        mBuilder.setSpan(textAppearanceSpan, 0, mText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mStyleList.add(textAppearanceSpan);
        return this;
    }

    /**
     * @param verticalAlignment must be of {@link ImageSpan#ALIGN_BOTTOM} or
     *                          {@link ImageSpan#ALIGN_BASELINE}.
     */

    public StyleString setImageSpan(Context context, Bitmap bitmap, int verticalAlignment) {
        ImageSpan imageSpan = new ImageSpan(context, bitmap, verticalAlignment);
        mBuilder.setSpan(imageSpan, 0, mText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mStyleList.add(imageSpan);
        return this;
    }

    public StyleString setImageSpan(Drawable d, int verticalAlignment) {
        // ImageSpan draws a Drawable within its bounds, so the bounds are set here from the
        // drawable's minimum width and height before the span is built.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        ImageSpan imageSpan = new ImageSpan(d, verticalAlignment);
        // The image covers the full text range, so the characters of mText are drawn as the image.
        mBuilder.setSpan(imageSpan, 0, mText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mStyleList.add(imageSpan);
        return this;
    }

    public String getText() {
        return mText;
    }

    /**
     * Returns the same builder that the setters modify, not a copy, so later setter calls show up
     * in this result.
     */
    public SpannableStringBuilder toStyleString() {
        return mBuilder;
    }

    /**
     * @功能描述 格式化当前已经设置的风格
     **/
    public SpannableStringBuilder formatWithSelfStyle(String text) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(text);
        // Each stored span is applied over the whole new text, 0 to text.length(). For "hello"
        // that is 0 to 5, whatever the length of mText. The instances themselves are reused, not
        // new copies.
        for (CharacterStyle characterStyle : mStyleList) {
            spannableStringBuilder.setSpan(characterStyle, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableStringBuilder;
    }
}
