/* Stand-in for the Weibo SDK's error (com.sina.weibo.sdk, see auth.sso.SsoHandler). */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
