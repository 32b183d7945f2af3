/*
 * Holds one demand line's name, specifications and num as public fields that also have getters and
 * setters; PurchaseListInfo.DetailListsBean extends it.
 */
package com.belrimex.model;

public class PostDemandInfo {
    /**
     * Each field starts as "", so the getters return an empty string rather than null until null
     * is stored.
     */
    public String name = "";
    public String specifications = "";
    public String num = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
