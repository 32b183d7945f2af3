/*
 * A ScrollView that passes every scroll change, after the normal handling, to one optional
 * listener.
 */
package com.belrimex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 首页的 ScrollView：把每次滚动报给 setOnChangeListener 设的监听（用于滑到底部加载下一页）
 */
public class MountScrollView extends ScrollView {
    private ScrollViewListenner listener;

    public MountScrollView(Context context) {
        super(context);
    }

    public MountScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MountScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnChangeListener(ScrollViewListenner listener) {
        // One listener at a time; a new call replaces the old one, and null turns reporting off.
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            // The order differs from onScrollChanged: the listener receives left, old left, old
            // top, then top, matching its x, oldx, oldy, y parameters.
            listener.onScrollChanged(this, l, oldl, oldt, t);
        }
    }

    public interface ScrollViewListenner {
        void onScrollChanged(View scrollView, int x, int oldx, int oldy, int y);
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
