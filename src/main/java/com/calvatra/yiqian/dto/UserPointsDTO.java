/*
 * One entry of a user's points history as a BaseDTO: id, type codes, description, business number,
 * timestamp and two point amounts, with plain accessors.
 */
package com.calvatra.yiqian.dto;

/**
 * 用户积分流水DTO
 */
public class UserPointsDTO extends BaseDTO {
    private String pointHistoryId;// 积分流水id
    /**
     * An int defaults to 0, so an entry whose historyType was never set reads as the increase
     * case.
     */
    private int historyType;//	int			流水类型，0增加，-1减少，-2提现
    /**
     * Codes are plain ints; nothing in this class rejects a value outside the listed ones.
     */
    private int flowType;//	int			用户积分流水动作类型  gainIntegral  用户获取积分  1 用户提现使用积分  2  用户自动消耗积分
    private String historyDesc;//	String			用户积分流水描述，对于提现等动作，有相应描述文字
    private String businessNo;//	String			业务流水号
    /**
     * Raw long as received; no time unit or zone is applied in this class.
     */
    private long pointDate;//	long			创建时间，时间戳
    /**
     * availablePoint and freezePoint are separate ints, so any figure combining them must be added
     * up by the caller.
     */
    private int availablePoint;//	int			可用积分
    private int freezePoint;//	int			用户冻结积分

    public String getPointHistoryId() {
        return pointHistoryId;
    }

    public void setPointHistoryId(String pointHistoryId) {
        this.pointHistoryId = pointHistoryId;
    }

    public int getHistoryType() {
        return historyType;
    }

    public void setHistoryType(int historyType) {
        this.historyType = historyType;
    }

    public int getFlowType() {
        return flowType;
    }

    public void setFlowType(int flowType) {
        this.flowType = flowType;
    }

    public String getHistoryDesc() {
        return historyDesc;
    }

    public void setHistoryDesc(String historyDesc) {
        this.historyDesc = historyDesc;
    }

    public String getBusinessNo() {
        return businessNo;
    }

    public void setBusinessNo(String businessNo) {
        this.businessNo = businessNo;
    }

    public long getPointDate() {
        return pointDate;
    }

    public void setPointDate(long pointDate) {
        this.pointDate = pointDate;
    }

    public int getAvailablePoint() {
        return availablePoint;
    }

    public void setAvailablePoint(int availablePoint) {
        this.availablePoint = availablePoint;
    }

    public int getFreezePoint() {
        return freezePoint;
    }

    public void setFreezePoint(int freezePoint) {
        this.freezePoint = freezePoint;
    }
}
