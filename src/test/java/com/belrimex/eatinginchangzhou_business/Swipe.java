package com.belrimex.eatinginchangzhou_business;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;

import java.lang.reflect.Field;
import java.time.Duration;

/** The list gestures the browse tests make. */
public final class Swipe {

    private Swipe() {
    }

    /**
     * Pulls the list down from its top: the spinner's listener is what a finished pull calls
     * (Robolectric draws nothing, and drawing is what ends the spinner's animation and calls it).
     */
    public static void refresh(SwipeRefreshLayout srl) {
        for (int i = 0; i < srl.getChildCount(); i++) {
            if (srl.getChildAt(i) instanceof AbsListView) {
                ((AbsListView) srl.getChildAt(i)).setSelection(0);
            }
        }
        Shop.pass(Duration.ofMillis(100));
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Brings the list's last row into view and ends the gesture there: the scroll listener hears
     * the list come to rest, as at the end of a fling.
     */
    public static void toBottom(AbsListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        Shop.pass(Duration.ofMillis(100));
        try {
            Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
            listener.setAccessible(true);
            AbsListView.OnScrollListener l = (AbsListView.OnScrollListener) listener.get(list);
            if (l != null) {
                l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
