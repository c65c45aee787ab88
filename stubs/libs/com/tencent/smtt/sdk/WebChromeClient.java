/*
 * Stand-in for the X5 web view's chrome client (com.tencent.smtt, see WebView). The app subclasses
 * it for onProgressChanged but never attaches one to a view, so nothing calls it.
 */
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
