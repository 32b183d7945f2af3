package com.belrimex.model;

/** The same garden entry as GoodsGardenListBean. */
public class GoodsGardenSearchInfo extends GoodsGardenListBean {
}
