/*
 * Bundles what the my-assets display returns: an AssetSummaryDTO, a list of MyAssetListDTO rows, a
 * BigDecimal principal and a display text, behind plain getters and setters with nothing computed.
 */
package com.calvatra.yiqian.assets.dto;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 我的资产展示对象
 */
public class MyAssetDTO {

    private AssetSummaryDTO assetSummaryInfo;

    private ArrayList<MyAssetListDTO> showList;

    /**
     * Kept apart from the AvailablePrincipal inside assetSummaryInfo, and neither setter updates
     * the other, so callers must set both if both are read.
     */
    private BigDecimal availablePrincipal;

    /**
     * 我的资产首页文本
     */
    private String totalAssetText;

    public AssetSummaryDTO getAssetSummaryInfo() {
        return assetSummaryInfo;
    }

    public void setAssetSummaryInfo(AssetSummaryDTO assetSummaryInfo) {
        this.assetSummaryInfo = assetSummaryInfo;
    }

    public ArrayList<MyAssetListDTO> getShowList() {
        return showList;
    }

    public void setShowList(ArrayList<MyAssetListDTO> showList) {
        this.showList = showList;
    }

    public BigDecimal getAvailablePrincipal() {
        return availablePrincipal;
    }

    public void setAvailablePrincipal(BigDecimal availablePrincipal) {
        this.availablePrincipal = availablePrincipal;
    }

    public String getTotalAssetText() {
        return totalAssetText;
    }

    public void setTotalAssetText(String totalAssetText) {
        this.totalAssetText = totalAssetText;
    }
}
