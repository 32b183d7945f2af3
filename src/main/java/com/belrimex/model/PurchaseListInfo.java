/*
 * Holds one purchase entry: create_time, remark, a contact person and phone as strings, and a list
 * of DetailListsBean lines that inherit PostDemandInfo's fields.
 */
package com.belrimex.model;

import java.util.List;

public class PurchaseListInfo {
    private String create_time;
    private String remark;
    private String concat_person;
    private String concat_phone;
    /**
     * Null on a fresh instance; each line inherits PostDemandInfo's "" defaults, so its name,
     * specifications and num are not null unless null is written to them.
     */
    private List<DetailListsBean> detail_lists;

    public String getCreate_time() {
        return create_time;
    }

    public String getRemark() {
        return remark;
    }

    public String getConcat_person() {
        return concat_person;
    }

    public String getConcat_phone() {
        return concat_phone;
    }

    public List<DetailListsBean> getDetail_lists() {
        return detail_lists;
    }

    /** One line of a purchase demand, as posted from PostDemandInfo. */
    public static class DetailListsBean extends PostDemandInfo {
    }
}
