/*
 * Holds invoice name, shop_name and shop_code strings; it is Serializable, and OrderInvoiceBean
 * extends it, adding an id and a type.
 */
package com.belrimex.model;

import java.io.Serializable;

public class InvoiceInfo implements Serializable {
    private String name;
    private String shop_name;
    private String shop_code;

    public String getName() {
        return name;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getShop_code() {
        return shop_code;
    }
}
