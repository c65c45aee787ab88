/*
 * Stand-in for the Weibo SDK's sign-in (com.sina.weibo.sdk, a sign-in and share service that
 * can't be had). It keeps the listener of the last sign-in asked for (getLastListener) and answers
 * nothing by itself: authorizeCallBack finds no Weibo reply in any result, so an answer reaches
 * the app only through a call of its WeiboAuthListener.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    private static WeiboAuthListener lastListener;

    public static WeiboAuthListener getLastListener() {
        return lastListener;
    }

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    /**
     * Only stores the listener, where the SDK opens the Weibo app or a sign-in page.
     */
    public void authorize(WeiboAuthListener listener) {
        lastListener = listener;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
