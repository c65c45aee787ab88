/*
 * Bean for one trade history row, bound by TradeDetailAdapter; its single orderNo field holds
 * either an order number or a surrender number, depending on tradeType.
 */
package com.calvatra.yiqian.assets.dto;

import java.math.BigDecimal;

/**
 * One row of the trade history: a purchase (tradeType "1") or a surrender (tradeType "2"), whose
 * number opens the order detail or the surrender record.
 */
public class TradeDetailDTO {

    /** 订单号 / 赎回号 */
    private String orderNo;
    /** 1 购买 2 赎回 */
    private String tradeType;
    /** 产品名称 */
    private String productName;
    /** 交易时间 */
    private String tradeDate;
    /** 交易金额 */
    private BigDecimal tradeAmount;
    /** 交易状态 */
    private String tradeStatus;

    /**
     * Read orderNo together with tradeType, because the number alone does not say which kind of
     * record it names.
     */
    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * tradeType is a string code; compare with "1".equals(type) or "2".equals(type), so that a
     * null type matches neither instead of throwing.
     */
    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getTradeDate() {
        return tradeDate;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    /**
     * Shown formatted, with 元 appended.
     */
    public BigDecimal getTradeAmount() {
        return tradeAmount;
    }

    public void setTradeAmount(BigDecimal tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }
}
