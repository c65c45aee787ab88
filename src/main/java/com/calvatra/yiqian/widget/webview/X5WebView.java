/*
 * Subclass of the X5 WebView that the app builds in code, taking only a Context.
 */
package com.calvatra.yiqian.widget.webview;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/**
 * The X5 web view the web screens and tab fragments create in code.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }
}
