/*
 * Plain holder for one push's fields. It is filled either from the server's JSON in
 * KeepSocketThread or from intent extras in NotificationService.
 */
package com.renrovel.pushmsg;

public class PushMessage {
    /**
     * Boxed, so it stays null when the object is built with the no-argument constructor.
     */
    public Long taskId;
    public String largeIcon = null;
    public String smallIcon = null;
    public String ticker = null;
    public String title = null;
    public String message = null;
    public String extMsg = null;
    public boolean isProdRecommend = false;
    public String pushInfo = null;

    public PushMessage() {}
    public PushMessage(Long taskId, String largeIcon, String smallIcon, String ticker,
                       String title, String message, String extMsg, String isProdRecommend, String pushInfo) {
        this.taskId = taskId;
        this.largeIcon = largeIcon;
        this.smallIcon = smallIcon;
        this.ticker = ticker;
        this.title = title;
        this.message = message;
        this.extMsg = extMsg;
        this.pushInfo = pushInfo;
        // Only the exact string "1" sets the flag; a null argument throws NullPointerException.
        if (isProdRecommend.equals("1"))
            this.isProdRecommend = true;
        else
            this.isProdRecommend = false;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("");

        sb.append("id = " + this.taskId).append("\n");

        sb.append("ticker = " + this.ticker).append("\n");
        sb.append("title = " + this.title).append("\n");
        sb.append("message = " + this.message).append("\n");
        sb.append("extMsg = " + this.extMsg).append("\n");
        sb.append("largeicon = " + this.largeIcon).append("\n");
        sb.append("smallicon = " + this.smallIcon).append("\n");
        sb.append("isProdRecommend = " + this.isProdRecommend).append("\n");
        sb.append("pushInfo = " + this.pushInfo).append("\n");

        return sb.toString();
    }
}
