/*
 * Accumulates StyleString pieces and plain text, in order, into one SpannableStringBuilder. build
 * returns that same builder, so any append after build also changes the result already returned.
 */
package com.fenmebex.library.ui.stylestring;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * 拼接多段富文本（StyleString）或普通文本
 */
public class StyleStringBuilder {

    private SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    public StyleStringBuilder append(StyleString styleString) {
        mBuilder.append(styleString.toStyleString());
        return this;
    }

    public StyleStringBuilder append(CharSequence text) {
        mBuilder.append(text);
        return this;
    }

    public Spanned build() {
        return mBuilder;
    }
}
