package com.belrimex.ShoppingCart1;

import com.belrimex.model.ShopDetailInfo;

/**
 * * 自定义适配器里面，跟activity传递的回调接口
 **/

public interface ShopToDetailListener {
    /**
     * * 删除的时候回调
     **/
    void onRemovePriduct(ShopDetailInfo.LevelListBean.FoodListBean shopProduct);
    /**
     * * 商品数量改变的时候回调
     *
     * @param tag 标记 1为加，2为减
     */
    void onUpdateDetailList(ShopDetailInfo.LevelListBean.FoodListBean shopProduct, String tag);
}
