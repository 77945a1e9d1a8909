/*
 * Builds styled text step by step: append adds a piece and marks where it begins, and
 * setForegroundColor colours from that mark to the end.
 */
package com.braderen.mm.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class SpanUtils {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int start;

    public SpanUtils(Context context) {
    }

    public SpanUtils append(CharSequence text) {
        // E.g. after append("ab").append("cd"), start is 2, so a colour set next covers only "cd".
        start = builder.length();
        builder.append(text);
        return this;
    }

    /** 设置最后追加部分的颜色 */
    public SpanUtils setForegroundColor(int color) {
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder create() {
        // Hands out the live builder, so later appends change text already returned.
        return builder;
    }
}
