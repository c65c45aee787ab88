/*
 * Mutable bean for points data: frozen and available amounts and a times value as BigDecimal, a
 * description and a status string, a date held as a long, a selection int and a string array. Each
 * field is passed through its getter and setter unchanged.
 */
package com.calvatra.yiqian.customer.dto;

import java.math.BigDecimal;

public class PointsInfoDTO {
    private BigDecimal freezePoint;
    private BigDecimal availablePoint;
    private String historyDesc;
    private String pointStatus;
    /**
     * Stored as a bare long, and no unit or time-zone conversion happens here, so readers must use
     * the producer's scale.
     */
    private long pointDate;
    private BigDecimal times;
    private int selected;
    private String[] array;

    public BigDecimal getFreezePoint() {
        return freezePoint;
    }

    public void setFreezePoint(BigDecimal freezePoint) {
        this.freezePoint = freezePoint;
    }

    public BigDecimal getAvailablePoint() {
        return availablePoint;
    }

    public void setAvailablePoint(BigDecimal availablePoint) {
        this.availablePoint = availablePoint;
    }

    public String getHistoryDesc() {
        return historyDesc;
    }

    public void setHistoryDesc(String historyDesc) {
        this.historyDesc = historyDesc;
    }

    public String getPointStatus() {
        return pointStatus;
    }

    public void setPointStatus(String pointStatus) {
        this.pointStatus = pointStatus;
    }

    public long getPointDate() {
        return pointDate;
    }

    public void setPointDate(long pointDate) {
        this.pointDate = pointDate;
    }

    public BigDecimal getTimes() {
        return times;
    }

    public void setTimes(BigDecimal times) {
        this.times = times;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public String[] getArray() {
        return array;
    }

    /**
     * Keeps the caller's array reference rather than a copy, so later changes to that array show
     * through getArray, and changes made through getArray show in the caller's array.
     */
    public void setArray(String[] array) {
        this.array = array;
    }

}
