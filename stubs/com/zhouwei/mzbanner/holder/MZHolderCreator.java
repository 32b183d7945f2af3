/*
 * Stand-in for the MZBanner library (com.zhouwei.mzbanner): makes one
 * holder per banner page.
 */
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator<VH extends MZViewHolder> {

    VH createViewHolder();
}
