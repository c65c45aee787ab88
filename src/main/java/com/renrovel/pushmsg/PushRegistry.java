/*
 * Keeps the push callbacks and the user id waiting to be bound on the push connection.
 */
package com.renrovel.pushmsg;

import com.renrovel.apptrack.AppTrack;
import com.renrovel.core.CryptoUtil;

public class PushRegistry {

    // 待绑定的用户标识：长连接收到 CONNECTED 后发送
    public static String pendingBind = null;

    private static PushListener messageListener;
    private static PushListener clickListener;

    /**
     * Binds a user id to this device on the push server. On the socket's own thread the line is
     * sent at once; elsewhere the id waits in pendingBind for the next "CONNECTED".
     */
    public static void bind(String uid) {
        // Stored first, so the id is kept for later whenever it cannot be written now.
        pendingBind = uid;
        Thread current = Thread.currentThread();
        // Only the socket's own thread with an open writer sends directly; a call from any other
        // thread just leaves the id waiting.
        if (current instanceof KeepSocketThread && ((KeepSocketThread) current).writer != null) {
            try {
                ((KeepSocketThread) current).writer.write("Bind " + AppTrack.getCompanyId() + " " + CryptoUtil.urlEncode(uid) + "\n");
                ((KeepSocketThread) current).writer.flush();
                // Cleared only after the write and flush succeed; if either throws, the id stays
                // pending.
                pendingBind = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static PushListener getMessageListener() {
        return messageListener;
    }

    public static void setMessageListener(PushListener listener) {
        messageListener = listener;
    }

    // 点击通知时回调（NotificationService）
    public static PushListener getClickListener() {
        return clickListener;
    }

    public static void setClickListener(PushListener listener) {
        clickListener = listener;
    }
}
