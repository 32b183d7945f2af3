/*
 * Stand-in for the MZBanner library (com.zhouwei.mzbanner): the
 * caller's page holder, which makes a page's view and binds its data.
 */
package com.zhouwei.mzbanner.holder;

import android.content.Context;
import android.view.View;

public interface MZViewHolder<T> {

    View createView(Context context);

    void onBind(Context context, int position, T data);
}
