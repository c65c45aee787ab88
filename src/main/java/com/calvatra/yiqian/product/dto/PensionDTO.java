/*
 * Serves two roles with one class. The top object carries birthday, sex, placeholderText and
 * pensionList. Each entry of pensionList is another PensionDTO that fills only name and
 * product_code. All members are plain getters and setters with no checks.
 */
package com.calvatra.yiqian.product.dto;

import java.util.ArrayList;

/**
 * The pension part of the buy info: the customer's birthday and sex, the amount hint, and the
 * pension start choices, each a PensionDTO of its own with a name and the product_code bought.
 */
public class PensionDTO {
	private String birthday;
	private String sex;
	private String placeholderText;
	/**
	 * Nested instances of this same class; it stays null until set, because nothing here creates
	 * an empty list.
	 */
	private ArrayList<PensionDTO> pensionList;
	private String name;
	/**
	 * The underscored name gives the accessors getProduct_code and setProduct_code, so the
	 * property name is product_code.
	 */
	private String product_code;

	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getPlaceholderText() {
		return placeholderText;
	}
	public void setPlaceholderText(String placeholderText) {
		this.placeholderText = placeholderText;
	}
	public ArrayList<PensionDTO> getPensionList() {
		return pensionList;
	}
	public void setPensionList(ArrayList<PensionDTO> pensionList) {
		this.pensionList = pensionList;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getProduct_code() {
		return product_code;
	}
	public void setProduct_code(String product_code) {
		this.product_code = product_code;
	}
}
