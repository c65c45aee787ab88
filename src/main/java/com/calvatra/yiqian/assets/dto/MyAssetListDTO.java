/*
 * Describes one category row of the asset display: name, code, totals and recent income as
 * ready-formatted strings, jump target data, and two AssetListDTO references. Every accessor only
 * stores or returns the reference, so amounts must already be formatted before their setters are
 * called.
 */
package com.calvatra.yiqian.assets.dto;

public class MyAssetListDTO {

    /**
     * 品类名称
     */
    private String cateName;

    /**
     * 品类code
     */
    private String cateCode;
    /**
     * 品类总资产
     */

    private String cateTotalAsset;
    /**
     * 显示标签
     */
    private String showLabel;

    /**
     * 品类显示最近收益
     */
    private String cateRecentIncome;
    /**
     * 跳转code
     */
    private String jumpCode;

    /**
     * 首页跳转地址
     */
    private String href;

    /**
     * 如果只有一个产品的 需要有产品对象
     */
    private AssetListDTO proMap;

    /**
     * 品类下的产品列表
     */
    private AssetListDTO assetMap;

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getCateCode() {
        return cateCode;
    }

    public void setCateCode(String cateCode) {
        this.cateCode = cateCode;
    }

    public String getCateTotalAsset() {
        return cateTotalAsset;
    }

    /**
     * Takes the amount as a String, unlike the BigDecimal totals in AssetSummaryDTO and
     * ProductAssetDTO, so no arithmetic is done on it here.
     */
    public void setCateTotalAsset(String cateTotalAsset) {
        this.cateTotalAsset = cateTotalAsset;
    }

    public String getShowLabel() {
        return showLabel;
    }

    public void setShowLabel(String showLabel) {
        this.showLabel = showLabel;
    }

    public String getCateRecentIncome() {
        return cateRecentIncome;
    }

    public void setCateRecentIncome(String cateRecentIncome) {
        this.cateRecentIncome = cateRecentIncome;
    }

    public String getJumpCode() {
        return jumpCode;
    }

    public void setJumpCode(String jumpCode) {
        this.jumpCode = jumpCode;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public AssetListDTO getProMap() {
        return proMap;
    }

    /**
     * proMap and assetMap are separate references of the same type. Setting one leaves the other
     * untouched, and both stay null until set.
     */
    public void setProMap(AssetListDTO proMap) {
        this.proMap = proMap;
    }

    public AssetListDTO getAssetMap() {
        return assetMap;
    }

    public void setAssetMap(AssetListDTO assetMap) {
        this.assetMap = assetMap;
    }
}
