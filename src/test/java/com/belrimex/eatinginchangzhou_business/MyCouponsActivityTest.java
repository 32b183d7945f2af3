/*
 * A Robolectric test checks that the buyer's coupon screen lists the copied coupons with their
 * text and background. Five user_coupons rows are copied to a new buyer, and four are expected in
 * the list. The first row uses the q2 background and the last, expired row uses q3.
 */
package com.belrimex.eatinginchangzhou_business;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyCouponsActivityTest {

    @After
    public void settle() {
        Shop.settle();
    }

    static {
        // Starts the shop server when the class loads.
        Shop.server();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheUnusedCouponsOfEveryShopExpiredLast() {
        Buyer buyer = new Buyer("0.00");
        // Copies five coupon rows in a mixed order; only four appear, and the expired one comes
        // last.
        for (String id : new String[]{"73", "71", "72", "74", "75"}) {
            buyer.copy("user_coupons", id);
        }
        MyCouponsActivity a = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.lv);
        Shop.until(() -> lv.getAdapter() != null);
        assertEquals(4, lv.getAdapter().getCount());
        View first = Buyer.row(lv, 0);
        assertEquals("3", text(first, R.id.tv_coupon_price));
        assertEquals("绿野农庄满20减3", text(first, R.id.tv_coupon_type));
        assertEquals("满20元可用", text(first, R.id.tv_coupon_type1));
        // getCreatedFromResId reports which drawable resource the background was inflated from.
        assertEquals(R.drawable.q2, Shadows.shadowOf(first.findViewById(R.id.ll_coupon_bg).getBackground()).getCreatedFromResId());
        View expired = Buyer.row(lv, 3);
        assertEquals("截至时间：2020-12-31", text(expired, R.id.tv_coupon_date));
        assertEquals(R.drawable.q3, Shadows.shadowOf(expired.findViewById(R.id.ll_coupon_bg).getBackground()).getCreatedFromResId());
    }
}
