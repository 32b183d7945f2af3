/*
 * Notified with a product whose cart count the adapter changed, plus a code.
 */
package com.belrimex.ShoppingCart1;

import com.belrimex.model.ShopDetailInfo;

public interface onCallBackListener {

    public void updateProduct(ShopDetailInfo.LevelListBean.FoodListBean product, String s);
}
