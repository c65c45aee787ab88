/*
 * Stand-in for the X5 web view's client (com.tencent.smtt, see WebView): the app overrides these
 * callbacks; handOn gives the system view a client that calls them with the X5 types.
 */
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    /**
     * Only these three callbacks reach the subclass; X5's WebViewClient also offers onPageFinished
     * and onReceivedError, which here stay with android.webkit's own defaults.
     */
    android.webkit.WebViewClient handOn(final WebView view) {
        return new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView v, String url) {
                return WebViewClient.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView v, String url, android.graphics.Bitmap favicon) {
                WebViewClient.this.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView v, android.webkit.SslErrorHandler handler,
                                           android.net.http.SslError error) {
                WebViewClient.this.onReceivedSslError(view, new SslErrorHandler(handler), new SslError(error));
            }
        };
    }
}
