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
     * Pulls the list down: the spinner's listener is what a finished pull calls (Robolectric draws
     * nothing, and drawing is what ends the spinner's animation and calls it).
     */
    public static void refresh(SwipeRefreshLayout srl) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Flings the list to its last row and lets it come to rest. */
    public static void toBottom(AbsListView list) {
        list.smoothScrollToPosition(list.getAdapter().getCount() - 1);
        Shop.pass(Duration.ofSeconds(2));
    }
}
