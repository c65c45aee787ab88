/*
 * Holds one share channel entry: the channel key, how its button looks (text and icon), and the
 * title, description, text, link, link parameter and picture for that channel. It only has getters
 * and setters. Nothing is checked or defaulted, so any field is null unless a setter or the data
 * source fills it.
 */
package com.calvatra.yiqian.dto;

/**
 * 分享渠道DTO (one entry of ShareInitDTO.shareChannel)
 */
public class ShareChannelDTO extends BaseDTO {

    private String type;// 渠道 qq_friend/qq_space/wx_friend/wx_space/wb/message
    private String shareType;// 分享形式
    private String btnTitle;// 按钮文字
    private String imgHref;// 按钮图标
    private String title;// 标题
    private String description;// 描述
    private String text;// 文字
    private String url;// 链接, may hold {sec}
    private String paramStr;// replaces {sec} in url
    private String image;// 分享图片

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    public void setBtnTitle(String btnTitle) {
        this.btnTitle = btnTitle;
    }

    public String getImgHref() {
        return imgHref;
    }

    public void setImgHref(String imgHref) {
        this.imgHref = imgHref;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Kept exactly as given. Nothing here puts paramStr into the {sec} spot, so a reader of the
     * entry must join url and paramStr itself.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getParamStr() {
        return paramStr;
    }

    public void setParamStr(String paramStr) {
        this.paramStr = paramStr;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
