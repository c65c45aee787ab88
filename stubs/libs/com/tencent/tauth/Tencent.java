/*
 * Stand-in for the QQ SDK (com.tencent.tauth, a sign-in and share service that can't be had),
 * under the shrunk member names the app calls: c() tells whether a session is open, a(..) signs
 * in, e(..) shares to QQ and f(..) to Qzone. It keeps the last call (getLastCall: "login",
 * "shareToQQ", "shareToQzone"), its parameters (getLastParams; for a sign-in the "scope") and the
 * listener handed with it (getLastListener), and answers nothing by itself: onActivityResultData
 * finds no QQ reply in any intent, so an answer reaches the app only through a call of its
 * IUiListener. c() answers false (no session yet), so that a sign-in goes on to its request.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    private static String lastCall;
    private static Bundle lastParams;
    private static IUiListener lastListener;

    public static String getLastCall() {
        return lastCall;
    }

    public static Bundle getLastParams() {
        return lastParams;
    }

    public static IUiListener getLastListener() {
        return lastListener;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /**
     * The record is static and each call overwrites it, so only the latest call made through any
     * instance can be read back; the QQ SDK keeps no such record.
     */
    private static void keep(String call, Bundle params, IUiListener listener) {
        lastCall = call;
        lastParams = params;
        lastListener = listener;
    }

    /** Whether a session is open. */
    public boolean c() {
        return false;
    }

    /** Sign-in with a scope. */
    public void a(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("scope", scope);
        keep("login", params, listener);
    }

    /** Share to QQ. */
    public void e(Activity activity, Bundle params, IUiListener listener) {
        keep("shareToQQ", params, listener);
    }

    /** Share to Qzone. */
    public void f(Activity activity, Bundle params, IUiListener listener) {
        keep("shareToQzone", params, listener);
    }
}
