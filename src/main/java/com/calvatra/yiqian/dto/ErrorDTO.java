/*
 * An error code and message as sent, with no handling of its own.
 */
package com.calvatra.yiqian.dto;

/**
 * 错误信息DTO
 */
public class ErrorDTO extends BaseDTO {

    /**
     * The code is a primitive int, so a missing code reads as 0.
     */
    private int errorCode;// 错误码
    private String errorMessage;// 错误信息

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
