/*
 * Mutable bean that holds one customer's account data as plain fields, each with its own getter
 * and setter: identity and names, mobile number forms, a session id, a pay-password flag, a result
 * code and three pop-up fields. No method checks or converts anything, so each getter returns
 * exactly what was last set. Unset object fields stay null, hasPayPwd starts false and popHeight
 * starts at 0.0.
 */
package com.calvatra.yiqian.customer.dto;

public class CustomerInfoDTO {
    private Long id;
    private String name;
    private String realName;
    private String realNameStar;
    private String idnoStar;
    private String mobile;
    private String mobileStar;
    private String sessionId;
    private boolean hasPayPwd;
    /**
     * Typed as this same class, so one instance can carry a second, nested instance. Nothing
     * creates it automatically, so it is null until setActivityResultMap is called, and a chain of
     * nested instances is only as deep as callers build it.
     */
    private CustomerInfoDTO activityResultMap;
    private String resultCode;
    private String popForm;
    private String popShow;
    /**
     * A primitive double, so an unset value reads as 0.0 rather than null, and a reader cannot
     * tell an explicit zero from a value that was never set.
     */
    private double popHeight;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getRealNameStar() {
        return realNameStar;
    }

    public void setRealNameStar(String realNameStar) {
        this.realNameStar = realNameStar;
    }

    public String getIdnoStar() {
        return idnoStar;
    }

    public void setIdnoStar(String idnoStar) {
        this.idnoStar = idnoStar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobileStar() {
        return mobileStar;
    }

    public void setMobileStar(String mobileStar) {
        this.mobileStar = mobileStar;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The is-prefix getter means JavaBeans introspection exposes this as a boolean property named
     * hasPayPwd.
     */
    public boolean isHasPayPwd() {
        return hasPayPwd;
    }

    public void setHasPayPwd(boolean hasPayPwd) {
        this.hasPayPwd = hasPayPwd;
    }

    public CustomerInfoDTO getActivityResultMap() {
        return activityResultMap;
    }

    public void setActivityResultMap(CustomerInfoDTO activityResultMap) {
        this.activityResultMap = activityResultMap;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * @return the popForm
     */
    public String getPopForm() {
        return popForm;
    }

    /**
     * @param popForm
     *            the popForm to set
     */
    public void setPopForm(String popForm) {
        this.popForm = popForm;
    }

    /**
     * @return the popShow
     */
    public String getPopShow() {
        return popShow;
    }

    /**
     * @param popShow
     *            the popShow to set
     */
    public void setPopShow(String popShow) {
        this.popShow = popShow;
    }

    /**
     * @return the popHeight
     */
    public double getPopHeight() {
        return popHeight;
    }

    /**
     * @param popHeight
     *            the popHeight to set
     */
    public void setPopHeight(double popHeight) {
        this.popHeight = popHeight;
    }

}
