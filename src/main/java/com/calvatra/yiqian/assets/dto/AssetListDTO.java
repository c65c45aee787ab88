/*
 * Plain mutable bean with no logic; every amount and string stays null until it is set, while the
 * colour defaults to 0.
 */
package com.calvatra.yiqian.assets.dto;

import java.math.BigDecimal;

/**
 * One holding (a product the customer holds) in the asset lists, the category pages and the
 * current income ring; cateName groups the current income rows.
 */
public class AssetListDTO {

    /** 产品名称 */
    private String productName;
    /** 产品代码 */
    private String productCode;
    /** 产品类型 */
    private String productType;
    /** 产品期次 */
    private String itemCode;
    /** 品类code */
    private String cateCode;
    /** 品类名称 */
    private String cateName;
    /** 持有资产 */
    private BigDecimal totalAsset;
    /** 累计收益 */
    private BigDecimal totalIncome;
    /** 最近收益 */
    private BigDecimal recentIncome;
    /** 当前收益 */
    private BigDecimal profits;
    /** 收益环颜色 (ARGB) */
    private int imgAndroidColor;

    /**
     * productName is the label both in the category page row and in the current income child row.
     */
    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getCateCode() {
        return cateCode;
    }

    public void setCateCode(String cateCode) {
        this.cateCode = cateCode;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    /**
     * totalAsset and recentIncome are the two figures FinanceListAdapter formats for the category
     * pages.
     */
    public BigDecimal getTotalAsset() {
        return totalAsset;
    }

    public void setTotalAsset(BigDecimal totalAsset) {
        this.totalAsset = totalAsset;
    }

    public BigDecimal getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(BigDecimal totalIncome) {
        this.totalIncome = totalIncome;
    }

    public BigDecimal getRecentIncome() {
        return recentIncome;
    }

    public void setRecentIncome(BigDecimal recentIncome) {
        this.recentIncome = recentIncome;
    }

    /**
     * profits feeds both the child row and the group sum in CurrentIncomeAdapter; a null here is
     * skipped in the sum.
     */
    public BigDecimal getProfits() {
        return profits;
    }

    public void setProfits(BigDecimal profits) {
        this.profits = profits;
    }

    /**
     * A packed ARGB int used directly as a background colour; left unset it is 0, fully
     * transparent.
     */
    public int getImgAndroidColor() {
        return imgAndroidColor;
    }

    public void setImgAndroidColor(int imgAndroidColor) {
        this.imgAndroidColor = imgAndroidColor;
    }
}
