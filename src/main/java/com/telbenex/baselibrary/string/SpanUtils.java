/*
 * Builds styled text step by step. append records where the new text starts, and each style call
 * spans from there to the current end, so styles apply only to the latest append. create returns
 * the builder itself, not a copy.
 */
package com.telbenex.baselibrary.string;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * describe：富文本构建，样式作用于最后一次append的文字
 * new SpanUtils().append("a").setFontSizeDp(15).append("b").setTextColor("#FDE23D").create()
 */

public class SpanUtils {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int start;

    public SpanUtils append(CharSequence text) {
        start = builder.length();
        // Null text adds nothing but still moves start to the end, so a style after it covers no
        // characters.
        builder.append(text == null ? "" : text);
        return this;
    }

    public SpanUtils setFontSizeDp(int size) {
        // true marks the size as dip, so 15 means 15dp.
        return setSpan(new AbsoluteSizeSpan(size, true));
    }

    public SpanUtils setTextColor(int color) {
        return setSpan(new ForegroundColorSpan(color));
    }

    public SpanUtils setTextColor(String color) {
        return setTextColor(Color.parseColor(color));
    }

    public CharSequence create() {
        return builder;
    }

    private SpanUtils setSpan(Object span) {
        // EXCLUSIVE_EXCLUSIVE stops the span spreading over later appends; after "a" then "b",
        // start is 1 and the span covers 1 to 2.
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
