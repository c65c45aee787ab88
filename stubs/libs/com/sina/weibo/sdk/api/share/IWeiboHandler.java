/* Stand-in for the Weibo SDK's share answer callback (com.sina.weibo.sdk, see WeiboShareSDK): implemented by the app. */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
