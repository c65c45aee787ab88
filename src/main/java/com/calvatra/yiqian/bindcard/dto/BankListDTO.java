/*
 * Carries a single string value, responseObject, through a plain getter and setter.
 */
package com.calvatra.yiqian.bindcard.dto;

public class BankListDTO {
    

	private String responseObject;

	public String getResponseObject() {
		return responseObject;
	}

	public void setResponseObject(String responseObject) {
		this.responseObject = responseObject;
	}
}
