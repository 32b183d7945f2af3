/*
 * Holds the detail of one tenancy record: the order's number, state and start date, the tenant's
 * name and picture, the area and planting model, cost, income and profit, the garden itself, what
 * is planted, a planting log, the devices and the invoice. All amounts, counts and times are
 * Strings returned as stored. The nested beans are static classes, so each can be created and
 * serialized without an enclosing instance.
 */
package com.belrimex.model;

import java.io.Serializable;
import java.util.List;

/** garden_detail is the garden itself, as GoodsGardenDetailInfo. */
public class TenantDetailInfo implements Serializable {
    private String shop_id;
    private String trade_no;
    private String state;
    private String residual_seconds;
    private String start_date;
    private String nickname;
    private String user_logo;
    private String area;
    private String plant_model_name;
    private String cost;
    private String income;
    private String profit;
    /**
     * Typed as GoodsGardenDetailInfo, so the garden reuses that class's fields and nested types.
     */
    private GoodsGardenDetailInfo garden_detail;
    private List<PlantSituationBean> plant_situation;
    private List<PlantRecordBean> plant_record;
    private List<DevListBean> dev_list;
    private OrderInvoiceBean order_invoice;

    public String getShop_id() {
        return shop_id;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public String getState() {
        return state;
    }

    public String getResidual_seconds() {
        return residual_seconds;
    }

    /**
     * The only setter in the class, so the remaining-seconds String is the one value a caller can
     * replace after the object is filled.
     */
    public void setResidual_seconds(String residual_seconds) {
        this.residual_seconds = residual_seconds;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUser_logo() {
        return user_logo;
    }

    public String getArea() {
        return area;
    }

    public String getPlant_model_name() {
        return plant_model_name;
    }

    public String getCost() {
        return cost;
    }

    public String getIncome() {
        return income;
    }

    public String getProfit() {
        return profit;
    }

    public GoodsGardenDetailInfo getGarden_detail() {
        return garden_detail;
    }

    public List<PlantSituationBean> getPlant_situation() {
        return plant_situation;
    }

    public List<PlantRecordBean> getPlant_record() {
        return plant_record;
    }

    public List<DevListBean> getDev_list() {
        return dev_list;
    }

    public OrderInvoiceBean getOrder_invoice() {
        return order_invoice;
    }

    /**
     * A picture entry: a url plus a boxed Integer type, which stays null when absent instead of
     * defaulting to 0.
     */
    public static class GardenPicsBean implements Serializable {
        private String url;
        private Integer type;

        public String getUrl() {
            return url;
        }

        public Integer getType() {
            return type;
        }
    }

    /** The same device as GoodsGardenDetailInfo.DevListBean. */
    public static class DevListBean extends GoodsGardenDetailInfo.DevListBean {
    }

    /** The same invoice as OrderListInfo.OrderListBean.OrderInvoiceBean. */
    public static class OrderInvoiceBean extends OrderListInfo.OrderListBean.OrderInvoiceBean {
    }

    /**
     * One planted crop: product name, plant count, cycle and turnout, all kept as Strings.
     */
    public static class PlantSituationBean implements Serializable {
        private String plant_product_name;
        private String plant_num;
        private String cycle;
        private String turnout;

        public String getPlant_product_name() {
            return plant_product_name;
        }

        public String getPlant_num() {
            return plant_num;
        }

        public String getCycle() {
            return cycle;
        }

        public String getTurnout() {
            return turnout;
        }
    }

    /**
     * One entry of the planting log: title, creation time as a String, content text and an image.
     */
    public static class PlantRecordBean implements Serializable {
        private String title;
        private String create_time;
        private String content;
        private String logo;

        public String getTitle() {
            return title;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getContent() {
            return content;
        }

        public String getLogo() {
            return logo;
        }
    }
}
