/* Stand-in for the WeChat SDK's answer (com.tencent.mm.sdk, see openapi.WXAPIFactory). */
package com.tencent.mm.sdk.modelbase;

/**
 * The SDK's BaseResp is abstract; this stub can be built directly.
 */
public class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
}
