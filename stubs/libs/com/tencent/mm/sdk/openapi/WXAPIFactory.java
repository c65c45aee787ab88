/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, a sign-in, share and pay service that can't be
 * had). The handle it makes keeps the last request it is sent (getLastRequest) and answers
 * nothing by itself: handleIntent finds no WeChat reply in any intent, so an answer reaches the
 * app only through a call of its handler's onResp (wxapi.WXEntryActivity, WXPayEntryActivity).
 * isWXAppInstalled answers true, so that the app's flows go on to sending their request.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    private static BaseReq lastRequest;

    /** The last request any handle was sent, or null. */
    public static BaseReq getLastRequest() {
        return lastRequest;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // sendReq keeps any request and answers true, while the SDK checks the request's
                // arguments first and returns false when they fail.
                lastRequest = req;
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }
        };
    }
}
