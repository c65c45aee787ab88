/* Stand-in for the X5 web view's SSL error (com.tencent.smtt, see sdk.WebView): holds the system's error. */
package com.tencent.smtt.export.external.interfaces;

public class SslError {

    public final android.net.http.SslError error;

    public SslError(android.net.http.SslError error) {
        this.error = error;
    }
}
