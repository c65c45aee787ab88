/* Stand-in for the Weibo SDK's shared message (com.sina.weibo.sdk, see api.share.WeiboShareSDK). */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
