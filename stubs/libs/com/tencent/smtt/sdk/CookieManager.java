/* Stand-in for the X5 web view's cookie store (com.tencent.smtt, see WebView): hands on to android.webkit. */
package com.tencent.smtt.sdk;

public class CookieManager {

    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    private android.webkit.CookieManager system() {
        return android.webkit.CookieManager.getInstance();
    }

    public void setAcceptCookie(boolean accept) {
        system().setAcceptCookie(accept);
    }

    public void setCookie(String url, String value) {
        system().setCookie(url, value);
    }

    public void removeSessionCookie() {
        system().removeSessionCookies(null);
    }

    public void removeAllCookie() {
        system().removeAllCookies(null);
    }
}
