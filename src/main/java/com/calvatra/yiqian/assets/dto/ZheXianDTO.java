/*
 * Stores one point of a profit trend: a date string, the same point as a long timestamp, and a
 * double rate, with no check that the two dates agree.
 */
package com.calvatra.yiqian.assets.dto;

public class ZheXianDTO {
    /**
     * 天数点的 string
     */
    private String profitDate;
    /**
     * 天数点的 时间戳
     */
    private long profitDateTime;
    /**
     * 天数点的收益倍率
     */
    private double profitRate;

    public String getProfitDate() {
        return profitDate;
    }

    public void setProfitDate(String profitDate) {
        this.profitDate = profitDate;
    }

    public long getProfitDateTime() {
        return profitDateTime;
    }

    public void setProfitDateTime(long profitDateTime) {
        this.profitDateTime = profitDateTime;
    }

    /**
     * A primitive double, so an unset rate reads as 0.0.
     */
    public double getProfitRate() {
        return profitRate;
    }

    public void setProfitRate(double profitRate) {
        this.profitRate = profitRate;
    }
}
