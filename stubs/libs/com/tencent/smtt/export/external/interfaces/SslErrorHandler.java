/* Stand-in for the X5 web view's SSL error answer (com.tencent.smtt, see sdk.WebView): hands on to android.webkit. */
package com.tencent.smtt.export.external.interfaces;

/**
 * Only cancel exists here; X5's handler also offers proceed.
 */
public class SslErrorHandler {

    private final android.webkit.SslErrorHandler handler;

    public SslErrorHandler(android.webkit.SslErrorHandler handler) {
        this.handler = handler;
    }

    public void cancel() {
        handler.cancel();
    }
}
