/*
 * Tencent X5 web view that turns on JavaScript and DOM storage when it is built.
 */
package com.braderen.mm.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * X5内核WebView，开启JavaScript（js桥与javascript:调用需要）
 */
public class X5WebView extends WebView {

    /**
     * The only constructor takes attributes, as layout inflation passes them.
     */
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
