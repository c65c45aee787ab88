/*
 * Carries one message's display settings: icon, text, tag, a button layout code and a login flag,
 * exposed through plain getters and setters plus a toString for logging.
 */
package com.calvatra.yiqian.dto;

/**
 * 消息的类型
 */
public class MessageTypeDTO {
    //按钮样式0：表明不显示按钮；1：显示两个按钮,左边为取消操作,右边为确认操作;2:只显示一个按钮
    private int butFlag;
    /**
     * Starts true, so a new instance reports buttons switched on until setButtonSwitch(false) is
     * called; nothing in this class ties it to butFlag.
     */
    private boolean buttonSwitch = true;
    private String imgIcon;//		String（http格式）	是	消息图标
    private String showText;//		String	是	消息描述语
    private String tag;//		String	否	消息标记ID
    private String loginFlag;

    public int getButFlag() {
        return butFlag;
    }

    public void setButFlag(int butFlag) {
        this.butFlag = butFlag;
    }

    public boolean isButtonSwitch() {
        return buttonSwitch;
    }

    public void setButtonSwitch(boolean buttonSwitch) {
        this.buttonSwitch = buttonSwitch;
    }

    public String getImgIcon() {
        return imgIcon;
    }

    public void setImgIcon(String imgIcon) {
        this.imgIcon = imgIcon;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getLoginFlag() {
        return loginFlag;
    }

    public void setLoginFlag(String loginFlag) {
        this.loginFlag = loginFlag;
    }

    @Override
    public String toString() {
        // Lists all six fields; string fields are wrapped in single quotes, so a null tag prints
        // as tag='null'.
        return "MessageTypeDTO{" +
                "butFlag=" + butFlag +
                ", buttonSwitch=" + buttonSwitch +
                ", imgIcon='" + imgIcon + '\'' +
                ", showText='" + showText + '\'' +
                ", tag='" + tag + '\'' +
                ", loginFlag='" + loginFlag + '\'' +
                '}';
    }
}
