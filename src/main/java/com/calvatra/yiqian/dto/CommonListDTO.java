/*
 * One row of a general list: a local icon or an icon url, main text, right-hand text and a flag
 * for the right arrow.
 */
package com.calvatra.yiqian.dto;

/**
 * 通用列表项DTO
 */
public class CommonListDTO extends BaseDTO {

    /**
     * A resource id for a local icon; 0 when unset, as an int field starts.
     */
    private int iconResouceId;// 本地图标
    private String iconUrl;// 网络图标
    private String itemValue;// 文字
    private String rightValue;// 右侧文字
    /**
     * 1 shows the arrow; an unset field reads 0.
     */
    private int rightIconId;// 1 shows the right arrow

    public int getIconResouceId() {
        return iconResouceId;
    }

    public void setIconResouceId(int iconResouceId) {
        this.iconResouceId = iconResouceId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getItemValue() {
        return itemValue;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }

    public String getRightValue() {
        return rightValue;
    }

    public void setRightValue(String rightValue) {
        this.rightValue = rightValue;
    }

    public int getRightIconId() {
        return rightIconId;
    }
}
