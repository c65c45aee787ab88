/*
 * Callback that receives each PushMessage, for both arrivals and notification taps.
 */
package com.renrovel.pushmsg;

public interface PushListener {
    /**
     * 当收到推送消息时回调
     * @param msg 推送消息
     */
    public void onPushMessage(PushMessage msg);

}
