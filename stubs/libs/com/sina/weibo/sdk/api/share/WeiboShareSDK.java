/*
 * Stand-in for the Weibo SDK's sharing (com.sina.weibo.sdk, a share service that can't be had).
 * The handle it makes keeps the last request it is sent (getLastRequest) and answers nothing by
 * itself: handleWeiboResponse finds no Weibo reply in any intent, so an answer reaches the app
 * only through a call of its IWeiboHandler.Response.
 * isWeiboAppSupportAPI answers true, so that a share goes on to sending its request.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

    private static SendMultiMessageToWeiboRequest lastRequest;

    /** The last request any handle was sent, or null. */
    public static SendMultiMessageToWeiboRequest getLastRequest() {
        return lastRequest;
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                // Records the request and opens nothing, where the SDK hands it to the Weibo app.
                lastRequest = request;
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                return false;
            }
        };
    }
}
