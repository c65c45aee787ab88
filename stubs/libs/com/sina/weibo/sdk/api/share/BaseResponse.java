/* Stand-in for the Weibo SDK's share answer (com.sina.weibo.sdk, see WeiboShareSDK); codes in constant.WBConstants. */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
    public String errMsg;
}
