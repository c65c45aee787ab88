/*
 * Holds a pop-up decision: a show code plus the H5 address and icon URL to use when it is shown.
 */
package com.calvatra.yiqian.dto;

public class UserDTOMap {
    /**
     * String code, so "1" versus "0" is a text check.
     */
    private String resultCode;//	String	是	0或者1。1：显示，0：不需显示
    private String popForm;//	String（url）	是	展示H5地址
    private String popShow;//	String（http格式）	是	图标的URL

    public String getPopForm() {
        return popForm;
    }

    public void setPopForm(String popForm) {
        this.popForm = popForm;
    }

    public String getPopShow() {
        return popShow;
    }

    public void setPopShow(String popShow) {
        this.popShow = popShow;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
}
