/*
 * Holds one food item's detail as strings, plus its shop in ShopInfoBean, its key and value pairs
 * in AttrBean, and two picture lists, banners and files, that share FilesBean. Every field is
 * private with only a getter, so nothing in these classes alters a value once the object is
 * filled.
 */
package com.belrimex.model;

import java.util.List;

public class GoodsFoodDetailInfo {
    private String food_id;
    private String name;
    private String pic;
    /**
     * price, heavy and sales are strings; any arithmetic on them needs parsing, which fails on
     * null or non-numeric text.
     */
    private String price;
    private String unit;
    private String heavy;
    private String sales;
    private String from_place;
    /**
     * is_shop_lock, is_local_food and collect are held as strings, so any test on them is a text
     * comparison rather than a boolean check.
     */
    private String is_shop_lock;
    private String is_local_food;
    private String certificate;
    private String special_service;
    private String collect;
    private String describe_html;
    private String discription;
    private ShopInfoBean shopInfo;
    /**
     * attr, banners and files are null on a fresh instance, so a caller that iterates them must
     * handle null as well as an empty list.
     */
    private List<AttrBean> attr;
    /**
     * banners and files both use FilesBean, so code written for one list's entries works on the
     * other's: each entry carries only a url.
     */
    private List<FilesBean> banners;
    private List<FilesBean> files;

    public String getFood_id() {
        return food_id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }

    public String getHeavy() {
        return heavy;
    }

    public String getSales() {
        return sales;
    }

    public String getFrom_place() {
        return from_place;
    }

    public String getIs_shop_lock() {
        return is_shop_lock;
    }

    public String getIs_local_food() {
        return is_local_food;
    }

    public String getCertificate() {
        return certificate;
    }

    public String getSpecial_service() {
        return special_service;
    }

    public String getCollect() {
        return collect;
    }

    public String getDescribe_html() {
        return describe_html;
    }

    public String getDiscription() {
        return discription;
    }

    public ShopInfoBean getShopInfo() {
        return shopInfo;
    }

    public List<AttrBean> getAttr() {
        return attr;
    }

    public List<FilesBean> getBanners() {
        return banners;
    }

    public List<FilesBean> getFiles() {
        return files;
    }

    /**
     * Shop fields nested in the detail; min_price and score are strings like the outer price and
     * need parsing before use as numbers.
     */
    public static class ShopInfoBean {
        private String shop_id;
        private String name;
        private String role;
        private String logo;
        private String min_price;
        private String score;
        private String main_sale;

        public String getShop_id() {
            return shop_id;
        }

        public String getName() {
            return name;
        }

        public String getRole() {
            return role;
        }

        public String getLogo() {
            return logo;
        }

        public String getMin_price() {
            return min_price;
        }

        public String getScore() {
            return score;
        }

        public String getMain_sale() {
            return main_sale;
        }
    }

    /**
     * An attribute of a category (select, option) as SonsBean.attr brings it; GoodsList2Activity
     * also makes the entries of its option grid from it (id, name).
     */
    public static class AttrBean {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    public static class FilesBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
