/*
 * A push message filled from the push payload or the stored list. The type and pageCode fields
 * choose what a tap opens, and businessData carries that page's parameters as JSON text.
 */
package com.calvatra.yiqian.dto;

/**
 * 推送消息DTO (parsed from the push payload and the stored message list)
 */
public class MessageDTO extends BaseDTO {

    private String type;// 消息类别
    private String context;// 消息内容, may hold [dataTime]
    /**
     * A primitive long, so a message with no date reads as 0.
     */
    private long msgDate;// 消息时间 ms
    private String pageCode;// 点击打开的页面
    /**
     * Kept as raw JSON text, parsed later by whichever page it opens.
     */
    private String businessData;// 页面参数 (JSON)

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public long getMsgDate() {
        return msgDate;
    }

    public void setMsgDate(long msgDate) {
        this.msgDate = msgDate;
    }

    public String getPageCode() {
        return pageCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public String getBusinessData() {
        return businessData;
    }

    public void setBusinessData(String businessData) {
        this.businessData = businessData;
    }
}
