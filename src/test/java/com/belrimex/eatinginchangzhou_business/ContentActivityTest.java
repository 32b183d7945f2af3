/*
 * Robolectric tests for two simple screens. The contact page's phone row must open the dialer on
 * the number it displays, and the community page must show its title and close from its back
 * button. Each test builds its activity, reads views by id, clicks, and checks either the intent
 * that was started or that the activity is finishing.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {

    @After
    public void settle() {
        Shop.settle();
    }

    @Test
    public void contactUsDialsTheShownNumberWithoutHyphens() {
        ContentActivity activity = Robolectric.buildActivity(ContentActivity.class).setup().get();
        assertEquals("联系我们", ((TextView) activity.findViewById(R.id.titlebar_connent)).getText().toString());
        // The expected URI is built from whatever number the layout shows, with hyphens removed,
        // so a shown 12-34 must dial tel:1234.
        String shown = ((TextView) activity.findViewById(R.id.content_phoneno)).getText().toString();
        activity.findViewById(R.id.content_phone).performClick();
        Intent dial = Shop.started(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + shown.replace("-", ""), dial.getDataString());
    }

    @Test
    public void myCommunityPageOpensWithItsTitle() {
        MyCommunityActivity activity = Robolectric.buildActivity(MyCommunityActivity.class).setup().get();
        assertEquals("我的社区", ((TextView) activity.findViewById(R.id.titlebar_connent)).getText().toString());
        // The title bar's back button finishes the activity rather than starting another one.
        activity.findViewById(R.id.titlebar_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
