/*
 * Holds one product category's assets for display: a list of AssetListDTO holdings, category-level
 * and product-level BigDecimal totals, chart points, Y/N status flags, an order number and text
 * fields. Two fields of its own type let one instance carry nested ones. Every member is a direct
 * getter or setter, so callers compute and supply the totals, chart data and flags. Unset object
 * fields read as null.
 */
package com.calvatra.yiqian.assets.dto;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ProductAssetDTO {

    /**
     * 产品下的资产列表
     */
    private ArrayList<AssetListDTO> assetList;

    /**
     * 智能组合
     */
    private ProductAssetDTO currentFinancingAsset;
    /**
     * 品类总资产
     */
    private BigDecimal cateTotalAsset;
    /**
     * 品类累计收益
     */
    private BigDecimal cateTotalIncome;
    /**
     * 品类投资总金额
     */
    private BigDecimal cateTotalInvestAmount;
    /**
     * 品类最近的预期收益
     */
    private BigDecimal cateRecentIncome;

    /**
     * 走势相关的字段
     */
    private ArrayList<ZheXianDTO> productProfits;

    /**
     * 前端展示
     */
    private ArrayList<Double> picShowAndroidText;

    /**
     * 理财首页需要的返回
     */
    private String productText;

    /**
     * A second self-typed reference beside currentFinancingAsset. The two are independent, so
     * setting one does not fill the other, and a nested instance can itself hold further nested
     * ones.
     */
    private ProductAssetDTO assetShowDTO;

    /**
     * 产品的code
     */
    private String itemCode;


    /**
     * 累计收益
     */
    private BigDecimal totalIncome;
    /**
     * 最近收益
     */
    private BigDecimal recentIncome;
    /**
     * 总资产
     */
    private BigDecimal totalAsset;

    /**
     * 允许退保状态  Y 允许 N 不允许
     */
    private String surrenderStatus;

    /**
     * 订单号
     */
    private String orderNo;

    /**
     * 允许购买状态 Y允许  N 不允许
     */
    private String buyStatus;

    /**
     * 退保保跳转页面
     */
    private String surrenderJump;

    public String getSurrenderJump() {
        return surrenderJump;
    }

    public void setSurrenderJump(String surrenderJump) {
        this.surrenderJump = surrenderJump;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Its field comment gives the value as Y or N, but the setter accepts any String, including
     * null. Readers should therefore compare against those letters rather than assume only two
     * values can occur.
     */
    public String getBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(String buyStatus) {
        this.buyStatus = buyStatus;
    }


    /**
     * Uses the same Y/N convention as buyStatus and is likewise unchecked. surrenderJump and
     * orderNo are kept alongside it, but nothing here links their values.
     */
    public String getSurrenderStatus() {
        return surrenderStatus;
    }

    public void setSurrenderStatus(String surrenderStatus) {
        this.surrenderStatus = surrenderStatus;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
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


    public BigDecimal getTotalAsset() {
        return totalAsset;
    }

    public void setTotalAsset(BigDecimal totalAsset) {
        this.totalAsset = totalAsset;
    }


    public ArrayList<AssetListDTO> getAssetList() {
        return assetList;
    }

    public void setAssetList(ArrayList<AssetListDTO> assetList) {
        this.assetList = assetList;
    }

    public ProductAssetDTO getCurrentFinancingAsset() {
        return currentFinancingAsset;
    }

    public void setCurrentFinancingAsset(ProductAssetDTO currentFinancingAsset) {
        this.currentFinancingAsset = currentFinancingAsset;
    }

    /**
     * The cate-prefixed totals describe the whole category, while totalAsset, totalIncome and
     * recentIncome describe one product. The class keeps both sets without summing one into the
     * other.
     */
    public BigDecimal getCateTotalAsset() {
        return cateTotalAsset;
    }

    public void setCateTotalAsset(BigDecimal cateTotalAsset) {
        this.cateTotalAsset = cateTotalAsset;
    }

    public BigDecimal getCateTotalIncome() {
        return cateTotalIncome;
    }

    public void setCateTotalIncome(BigDecimal cateTotalIncome) {
        this.cateTotalIncome = cateTotalIncome;
    }

    public BigDecimal getCateTotalInvestAmount() {
        return cateTotalInvestAmount;
    }

    public void setCateTotalInvestAmount(BigDecimal cateTotalInvestAmount) {
        this.cateTotalInvestAmount = cateTotalInvestAmount;
    }

    public BigDecimal getCateRecentIncome() {
        return cateRecentIncome;
    }

    public void setCateRecentIncome(BigDecimal cateRecentIncome) {
        this.cateRecentIncome = cateRecentIncome;
    }

    /**
     * Each ZheXianDTO is one chart point holding a date string, a timestamp and a rate. The getter
     * returns the stored list object itself.
     */
    public ArrayList<ZheXianDTO> getProductProfits() {
        return productProfits;
    }

    public void setProductProfits(ArrayList<ZheXianDTO> productProfits) {
        this.productProfits = productProfits;
    }

    public ArrayList<Double> getPicShowAndroidText() {
        return picShowAndroidText;
    }

    /**
     * The values are boxed Doubles, so the list can hold null entries, and the setter stores the
     * caller's list as is.
     */
    public void setPicShowAndroidText(ArrayList<Double> picShowAndroidText) {
        this.picShowAndroidText = picShowAndroidText;
    }

    public String getProductText() {
        return productText;
    }

    public void setProductText(String productText) {
        this.productText = productText;
    }

    public ProductAssetDTO getAssetShowDTO() {
        return assetShowDTO;
    }

    public void setAssetShowDTO(ProductAssetDTO assetShowDTO) {
        this.assetShowDTO = assetShowDTO;
    }
}
