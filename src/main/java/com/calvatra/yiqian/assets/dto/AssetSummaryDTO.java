/*
 * Holds a user's asset summary as plain mutable state: four BigDecimal money totals plus a list of
 * AssetListDTO entries. Each field is read and written only through a matching getter and setter,
 * with no validation, copying or computation. Every field is null until its setter runs.
 */
package com.calvatra.yiqian.assets.dto;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 资产概括
 */
public class AssetSummaryDTO {
    /**
     * 到户总金额
     */
    private BigDecimal totalAsset;
    /**
     * 总收益
     */
    private BigDecimal totalIncome;
    /**
     * 最近收益
     */
    private BigDecimal totalRecentIncome;
    /**
     * 可用本金
     */
    private BigDecimal AvailablePrincipal;

    /**
     * The getter hands back this same list object, so a caller that changes it changes the
     * summary's contents.
     */
    private ArrayList<AssetListDTO> assetList;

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

    public BigDecimal getTotalRecentIncome() {
        return totalRecentIncome;
    }

    public void setTotalRecentIncome(BigDecimal totalRecentIncome) {
        this.totalRecentIncome = totalRecentIncome;
    }

    public BigDecimal getAvailablePrincipal() {
        return AvailablePrincipal;
    }

    public void setAvailablePrincipal(BigDecimal availablePrincipal) {
        AvailablePrincipal = availablePrincipal;
    }

    public ArrayList<AssetListDTO> getAssetList() {
        return assetList;
    }

    public void setAssetList(ArrayList<AssetListDTO> assetList) {
        this.assetList = assetList;
    }
}
