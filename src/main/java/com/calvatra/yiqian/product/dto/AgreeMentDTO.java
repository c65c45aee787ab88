/*
 * Mutable bean for one agreement: a name, a link and text for the left and right side, where every
 * accessor stores or returns the value as given, with no checks.
 */
package com.calvatra.yiqian.product.dto;

import java.util.ArrayList;

public class AgreeMentDTO {
	/**
	 * This field and agreeMents both use this same type, so one instance can act as a wrapper
	 * around nested agreements. Either one may stay null.
	 */
	private AgreeMentDTO agreeMentDTO;
	private ArrayList<AgreeMentDTO> agreeMents;
	private String agreeMentName;
	private String agreeMentHref;
	private String showTextLeft;
	private String showTextRight;
	public AgreeMentDTO getAgreeMentDTO() {
		return agreeMentDTO;
	}
	public void setAgreeMentDTO(AgreeMentDTO agreeMentDTO) {
		this.agreeMentDTO = agreeMentDTO;
	}
	public ArrayList<AgreeMentDTO> getAgreeMents() {
		return agreeMents;
	}
	public void setAgreeMents(ArrayList<AgreeMentDTO> agreeMents) {
		this.agreeMents = agreeMents;
	}
	public String getAgreeMentName() {
		return agreeMentName;
	}
	public void setAgreeMentName(String agreeMentName) {
		this.agreeMentName = agreeMentName;
	}
	public String getAgreeMentHref() {
		return agreeMentHref;
	}
	public void setAgreeMentHref(String agreeMentHref) {
		this.agreeMentHref = agreeMentHref;
	}
	public String getShowTextLeft() {
		return showTextLeft;
	}
	public void setShowTextLeft(String showTextLeft) {
		this.showTextLeft = showTextLeft;
	}
	public String getShowTextRight() {
		return showTextRight;
	}
	public void setShowTextRight(String showTextRight) {
		this.showTextRight = showTextRight;
	}
	
	 
}
