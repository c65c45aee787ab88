/* Stand-in for the WeChat SDK's share request (com.tencent.mm.sdk, see openapi.WXAPIFactory). */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        /** 0: a chat, 1: the moments timeline. */
        public int scene;
        public WXMediaMessage message;
    }
}
