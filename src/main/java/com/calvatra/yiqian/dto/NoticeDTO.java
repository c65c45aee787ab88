/*
 * Notice settings carried as a BaseDTO: a display height, a show flag and a jump target.
 */
package com.calvatra.yiqian.dto;

/**
 * 公告DTO
 */
public class NoticeDTO extends BaseDTO {

    private int height;// 高度 int
    /**
     * Text flag, so "1" and "0" are matched as strings, not numbers.
     */
    private String showView;// 是否展示 String 1展示，0不展示
    private String href;// 消息公告跳转页面

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getShowView() {
        return showView;
    }

    public void setShowView(String showView) {
        this.showView = showView;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }


}
