/*
 * Bean for one income row; whether productName is set decides which label the row gets.
 */
package com.calvatra.yiqian.assets.dto;

import java.math.BigDecimal;

/**
 * One row of the income lists: a day's income (income total by day) or one product's income on
 * that day (income of one day, with productName).
 */
public class IncomeDateDTO {

    /** 收益日期 yyyy-MM-dd */
    private String incomeDate;
    /** 收益 */
    private BigDecimal income;
    /** 产品名称 */
    private String productName;

    public String getIncomeDate() {
        return incomeDate;
    }

    public void setIncomeDate(String incomeDate) {
        this.incomeDate = incomeDate;
    }

    public BigDecimal getIncome() {
        return income;
    }

    public void setIncome(BigDecimal income) {
        this.income = income;
    }

    /**
     * A null productName makes IncomeTotalAdapter show incomeDate instead; any non-null value
     * takes the label.
     */
    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
