/*
 * Reply bean that pairs a total with its per-holding list; the total is stored as given and never
 * derived from allList.
 */
package com.calvatra.yiqian.assets.dto;

import java.math.BigDecimal;
import java.util.List;

/**
 * 当前收益: the total and the holdings that make it up.
 */
public class CurrentIncomeDTO {

    /** 当前总收益 */
    private BigDecimal totalIncome;
    /** 各产品收益 */
    private List<AssetListDTO> allList;

    public BigDecimal getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(BigDecimal totalIncome) {
        this.totalIncome = totalIncome;
    }

    public List<AssetListDTO> getAllList() {
        return allList;
    }

    public void setAllList(List<AssetListDTO> allList) {
        this.allList = allList;
    }
}
