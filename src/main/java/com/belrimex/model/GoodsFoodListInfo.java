package com.belrimex.model;

/** The same goods entry as SellingHotListInfo. */
public class GoodsFoodListInfo extends SellingHotListInfo {
}
