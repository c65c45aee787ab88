/* Stand-in for the Weibo SDK's app identity (com.sina.weibo.sdk, see auth.sso.SsoHandler). */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    /**
     * Keeps none of its arguments; the SDK's AuthInfo holds the app key, redirect URL and scope.
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
