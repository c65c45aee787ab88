/*
 * Carries pension and annuity asset figures: strings for next income, total income and the next
 * pay date, BigDecimal invested and next-pay amounts, a detail product, and a nested instance of
 * its own type. The class only stores values through getters and setters. Whoever calls the setter
 * must produce the rounded figure in formatAnnuityNextIncome.
 */
package com.calvatra.yiqian.assets.dto;

import java.math.BigDecimal;

public class PensionAssetDTO {

    /**
     * Of the class's own type, so an outer instance can carry a nested one. It is null until its
     * setter runs, so code walking the nesting must stop at null.
     */
    private PensionAssetDTO annuityProductAsset;

    private String nextIncome;

    private String totalIncome;

    private String formatAnnuityNextIncome;//四舍五入取整 已计算待发放金额

    private String formatAnnuityNextPayDate;

    private BigDecimal totalInvestAmount;

    /**
     * nextPay is a BigDecimal amount while nextIncome and formatAnnuityNextIncome are strings, and
     * no method here derives one from another.
     */
    private BigDecimal nextPay;

    private AssetListDTO detailProduct;

    public PensionAssetDTO getAnnuityProductAsset() {
        return annuityProductAsset;
    }

    public void setAnnuityProductAsset(PensionAssetDTO annuityProductAsset) {
        this.annuityProductAsset = annuityProductAsset;
    }

    public String getNextIncome() {
        return nextIncome;
    }

    public void setNextIncome(String nextIncome) {
        this.nextIncome = nextIncome;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }

    public String getFormatAnnuityNextIncome() {
        return formatAnnuityNextIncome;
    }

    public void setFormatAnnuityNextIncome(String formatAnnuityNextIncome) {
        this.formatAnnuityNextIncome = formatAnnuityNextIncome;
    }

    public String getFormatAnnuityNextPayDate() {
        return formatAnnuityNextPayDate;
    }

    public void setFormatAnnuityNextPayDate(String formatAnnuityNextPayDate) {
        this.formatAnnuityNextPayDate = formatAnnuityNextPayDate;
    }

    public BigDecimal getTotalInvestAmount() {
        return totalInvestAmount;
    }

    public void setTotalInvestAmount(BigDecimal totalInvestAmount) {
        this.totalInvestAmount = totalInvestAmount;
    }

    public BigDecimal getNextPay() {
        return nextPay;
    }

    public void setNextPay(BigDecimal nextPay) {
        this.nextPay = nextPay;
    }

    public AssetListDTO getDetailProduct() {
        return detailProduct;
    }

    public void setDetailProduct(AssetListDTO detailProduct) {
        this.detailProduct = detailProduct;
    }
}
