/*
 * Wraps a list of ProductIncomeListDTO results with a purchase flag, a main jump value and an item
 * code, all held as plain fields behind getters and setters.
 */
package com.calvatra.yiqian.assets.dto;

import java.util.ArrayList;

public class ProductIncomeDTO {
    /**
     * Null until setResultList runs, and the getter returns the stored list itself, so callers
     * should check for null before iterating.
     */
    private ArrayList<ProductIncomeListDTO> resultList;

    private String purchaseFlag;

    private String mainJump;

    private String itemCode;


    public ArrayList<ProductIncomeListDTO> getResultList() {
        return resultList;
    }

    public void setResultList(ArrayList<ProductIncomeListDTO> resultList) {
        this.resultList = resultList;
    }

    public String getPurchaseFlag() {
        return purchaseFlag;
    }

    public void setPurchaseFlag(String purchaseFlag) {
        this.purchaseFlag = purchaseFlag;
    }

    public String getMainJump() {
        return mainJump;
    }

    public void setMainJump(String mainJump) {
        this.mainJump = mainJump;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }
}
