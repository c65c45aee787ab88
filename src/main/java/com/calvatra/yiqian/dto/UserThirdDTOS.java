/*
 * Links a local id to a third-party user id and type; unlike the other DTOs it neither extends
 * BaseDTO nor implements Serializable.
 */
package com.calvatra.yiqian.dto;

/**
 * 第三方用户信息DTO
 */
public class UserThirdDTOS {

    /**
     * Leaves all three fields null for later setter calls.
     */
    public UserThirdDTOS() {
        super();
    }

    /**
     * All three parameters are Strings, so passing them out of order still compiles; the order is
     * id, thirdUserId, thirdUserType.
     */
    public UserThirdDTOS(String id, String thirdUserId, String thirdUserType){
        super();
        this.id = id;
        this.thirdUserId = thirdUserId;
        this.thirdUserType = thirdUserType;
    }
    private String id;
    private String thirdUserId;
    private String thirdUserType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThirdUserId() {
        return thirdUserId;
    }

    public void setThirdUserId(String thirdUserId) {
        this.thirdUserId = thirdUserId;
    }

    public String getThirdUserType() {
        return thirdUserType;
    }

    public void setThirdUserType(String thirdUserType) {
        this.thirdUserType = thirdUserType;
    }

    @Override
    public String toString() {
        return "UserThirdDTOS{" +
                "id='" + id + '\'' +
                ", thirdUserId='" + thirdUserId + '\'' +
                ", thirdUserType='" + thirdUserType + '\'' +
                '}';
    }
}
