/*
 * Profile and account-state snapshot for a user, held as a BaseDTO with getters, setters and a
 * toString that prints every field. Authentication states are kept as Strings while the two
 * password flags are primitive booleans defaulting to false.
 */
package com.calvatra.yiqian.dto;

/**
 * 用户信息DTO
 */
public class UserDTO extends BaseDTO {

    /**
     * faceAuth, idAuth and mobileAuth are Strings with no values fixed in this class, so any check
     * on them is a text comparison done by callers.
     */
    private String faceAuth;// 是否人脸认证 String
    private String mobileStar;
    private String idAuth;// 是否实名认证 String
    private String mobileAuth;// 是否手机认证 String
    private String name;// 用户名 String
    /**
     * Because the field itself starts with is, the bean accessors become isIsHasPayPwd and
     * setIsHasPayPwd; the bean property name they expose is still isHasPayPwd.
     */
    private boolean isHasPayPwd;// 是否已设置支付密码 boolean
    private String realName;// 用户姓名 String
    private String idNoStar;// 星号显示证件号 String
    private String userId;// 用户id String
    private boolean hasLoginPwd;// 用户是否设置过登录密码

    public String getFaceAuth() {
        return faceAuth;
    }

    public void setFaceAuth(String faceAuth) {
        this.faceAuth = faceAuth;
    }

    public String getMobileStar() {
        return mobileStar;
    }

    public void setMobileStar(String mobileStar) {
        this.mobileStar = mobileStar;
    }

    public String getIdAuth() {
        return idAuth;
    }

    public void setIdAuth(String idAuth) {
        this.idAuth = idAuth;
    }

    public String getMobileAuth() {
        return mobileAuth;
    }

    public void setMobileAuth(String mobileAuth) {
        this.mobileAuth = mobileAuth;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isIsHasPayPwd() {
        return isHasPayPwd;
    }

    public void setIsHasPayPwd(boolean isHasPayPwd) {
        this.isHasPayPwd = isHasPayPwd;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdNoStar() {
        return idNoStar;
    }

    public void setIdNoStar(String idNoStar) {
        this.idNoStar = idNoStar;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isHasLoginPwd() {
        return hasLoginPwd;
    }

    public void setHasLoginPwd(boolean hasLoginPwd) {
        this.hasLoginPwd = hasLoginPwd;
    }

    @Override
    public String toString() {
        // realName, idNoStar and userId are included, so logged output carries them; hasLoginPwd
        // is quoted like a string and prints as hasLoginPwd='false' by default, while isHasPayPwd
        // prints unquoted.
        return "UserDTO{" +
                "faceAuth='" + faceAuth + '\'' +
                ", mobileStar='" + mobileStar + '\'' +
                ", idAuth='" + idAuth + '\'' +
                ", mobileAuth='" + mobileAuth + '\'' +
                ", name='" + name + '\'' +
                ", isHasPayPwd=" + isHasPayPwd +
                ", realName='" + realName + '\'' +
                ", idNoStar='" + idNoStar + '\'' +
                ", userId='" + userId + '\'' +
                ", hasLoginPwd='" + hasLoginPwd + '\'' +
                '}';
    }
}
