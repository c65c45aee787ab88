/*
 * Holds one row of the third-party account list: an icon resource id, a display name, a content
 * text and the isBank string.
 */
package com.calvatra.yiqian.dto;

/**
 * 第三方账号列表项: icon, name, type and bound state of one third-party account row
 * (adapter.UserThirdAdapter, UserInfoActivity.buildThirdLoginList).
 */
public class UserThirdDTO extends BaseDTO {

    /**
     * An Android drawable resource id rather than a URL, so the row icon comes from the app's own
     * resources.
     */
    private int resourceId;
    private String name;
    private String content;
    private String isBank;

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIsBank() {
        return isBank;
    }
}
