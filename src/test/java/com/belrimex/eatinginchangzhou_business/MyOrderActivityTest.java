/*
 * Robolectric tests of the orders screen. It is opened at the tab named by the "pos" extra, and
 * each tab's list is read through Orders.list. The tests check each tab's rows by trade-number
 * suffix and state, the goods lines and totals, and the refund row. They also check that a pull
 * shows a new unpaid order with a 30-minute countdown that ends by hiding itself, and that a
 * lapsed token is cleared with a toast. pull() drives a real drag gesture on SwipeRefreshLayout
 * and then calls its listener by reflection.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.util.PreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    @After
    public void settle() {
        Shop.settle();
    }

    /**
     * A new buyer is logged in before each test by login().
     */
    private Orders buyer;

    @Before
    public void login() {
        buyer = Orders.login();
    }

    private static MyOrderActivity open(int pos) {
        return Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("pos", pos)).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The trade numbers and states of a tab's rows, in order. */
    private static String rows(ListView lv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = Orders.row(lv, i);
            b.append(text(row, R.id.tv_order_num).substring(text(row, R.id.tv_order_num).length() - 3))
                    .append(text(row, R.id.tv_order_state)).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void tabsListOrdersByStateWithGoodsAndTotals() {
        // The orders are added from 808 down to 801, yet the all tab lists them from 801 up.
        for (String id : new String[]{"808", "807", "806", "805", "804", "803", "802", "801"}) {
            buyer.order(id);
        }
        JsonObject refund = Orders.seed("order_refunds", "8001");
        // Gives the seeded refund to this test's buyer before storing it, so it appears on the
        // refund tab.
        refund.addProperty("user_id", buyer.userId);
        Orders.server.store.insert("order_refunds", refund);
        MyOrderActivity activity = open(0);

        ListView all = Orders.list(activity, 0, 8);
        assertEquals("801待备货 802待发货 803送货中 804待取货 805已收货 806已完成 807交易关闭 808已取消", rows(all));
        View first = Orders.row(all, 0);
        assertEquals("共12件", text(first, R.id.tv_order_slaeNum));
        assertEquals("24.00", text(first, R.id.tv_order_realPrice));
        ListView goods = (ListView) first.findViewById(R.id.mlv_order);
        View eggs = goods.getAdapter().getView(1, null, goods);
        assertEquals("土鸡蛋 ￥1.20/个 x10", text(eggs, R.id.tv_order2_name) + " " + text(eggs, R.id.tv_order2_price)
                + " " + text(eggs, R.id.tv_order2_num));
        assertEquals("58.00", text(Orders.row(all, 1), R.id.tv_order_realPrice)); // 38.00 paid + 20.00 gift card
        View station = Orders.row(all, 3);
        View refunded = ((ListView) station.findViewById(R.id.mlv_order)).getAdapter().getView(1, null, goods);
        assertEquals("退款成功", text(refunded, R.id.iv_order2_tuitext));

        assertEquals(0, Orders.list(activity, 1, 0).getAdapter().getCount());
        // Tab 2 holds the four orders not yet received, tab 3 the one received, and tab 4 the
        // refund.
        assertEquals("801待备货 802待发货 803送货中 804待取货", rows(Orders.list(activity, 2, 4)));
        assertEquals("805已收货", rows(Orders.list(activity, 3, 1)));
        View row = Orders.row(Orders.list(activity, 4, 1), 0);
        assertEquals("订单号：T202612100000804 退款成功   仅退款", text(row, R.id.tv_refund_orderId) + " "
                + text(row, R.id.tv_refund_state) + " " + text(row, R.id.tv_refund_name1));
    }

    @Test
    public void pullShowsNewUnpaidOrderCountingDown() {
        MyOrderActivity activity = open(1);
        ListView unpaid = Orders.list(activity, 1, 0);
        assertEquals(0, unpaid.getAdapter().getCount());

        buyer.unpaid(0);
        pull((SwipeRefreshLayout) ((Fragment) activity.fragments.get(1)).getView().findViewById(R.id.srl));
        // Waiting for the child view as well as the adapter count ensures getChildAt(0) returns a
        // laid-out row.
        Shop.until(() -> unpaid.getAdapter().getCount() == 1 && unpaid.getChildCount() == 1);
        View row = unpaid.getChildAt(0);
        assertEquals("待付款", text(row, R.id.tv_order_state));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_order_sfm).getVisibility());
        int left = seconds(row);
        // 1800 seconds is 30 minutes, with 2 seconds of slack for time spent loading.
        assertEquals(1800, left, 2);
        Shop.pass(Duration.ofSeconds(90));
        assertEquals(left - 90, seconds(row));
        // Thirty more minutes goes past the deadline, and the countdown is hidden.
        Shop.pass(Duration.ofMinutes(30));
        assertEquals(View.GONE, row.findViewById(R.id.ll_order_sfm).getVisibility());
    }

    @Test
    public void lapsedLoginIsCleared() {
        PreferencesUtils.setStringPreferences("token", "token", "token-lapsed");
        open(3);
        // The default of null means only a token set to "" passes, not one that is missing.
        Shop.until(() -> "".equals(PreferencesUtils.getStringPreferences("token", "token", null)));
        assertEquals("登录已失效，请重新登录", Shop.toast());
    }

    /**
     * Turns the minute and second fields into seconds, e.g. "29" and "58" give 1798.
     */
    private static int seconds(View row) {
        return Integer.parseInt(text(row, R.id.tv_order_min)) * 60 + Integer.parseInt(text(row, R.id.tv_order_sec));
    }

    /**
     * Drags the list down from its top, as a finger does, and lets go; the spinner's animation,
     * at whose end the layout calls its listener, does not run here, so the listener is called.
     */
    static void pull(SwipeRefreshLayout srl) {
        // Presses at y=10, moves down in twenty 40-pixel steps from 30 to 810, and releases at
        // 810.
        long t = SystemClock.uptimeMillis();
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 810; y += 40) {
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 810, 0));
        // Refreshing being true shows that the drag went far enough to start a refresh.
        assertTrue(srl.isRefreshing());
        try {
            // Reads the layout's private mListener field; if it cannot be read, the test fails
            // with IllegalStateException.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
