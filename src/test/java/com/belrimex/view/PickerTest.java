/*
 * Drives PickerView and ProvincePopupWin under Robolectric with synthetic touches. drag() turns a
 * row count into a down, move and up gesture. The first test records which items the picker
 * reports as it settles on rows. The second reads the region text the popup writes into a
 * TextView, which confirm changes and cancel leaves as it was. Each test ends with Shop.settle().
 */
package com.belrimex.view;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.belrimex.eatinginchangzhou_business.R;

import com.belrimex.eatinginchangzhou_business.Shop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    @After
    public void settle() {
        Shop.settle();
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Drags the picker by the given number of rows (positive: down) and lets go. */
    public static void drag(PickerView picker, float rows) {
        // Rows are taken as 40 dp each, and density turns dp into pixels, so drag(picker, 2) on a
        // density-1.5 screen moves 2 x 40 x 1.5 = 120 px.
        float dy = rows * 40 * picker.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
        // The move arrives in two halves before ACTION_UP at the full offset, so the picker sees a
        // drag rather than a single jump.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 100 + dy / 2, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 100 + dy, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 100 + dy, 0));
    }

    @Test
    public void pickerStartsInTheMiddleAndMovesByWholeRows() {
        PickerView picker = new PickerView(activity);
        final List<String> selected = new ArrayList<>();
        picker.setData(Arrays.asList("a", "b", "c", "d", "e"));
        picker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                selected.add(text);
            }
        });
        drag(picker, -1);      // c -> d
        drag(picker, 0.3f);    // less than half a row: stays on d, nothing reported
        drag(picker, 2);       // d -> b
        drag(picker, 10);      // stops at the first
        drag(picker, -10);     // stops at the last
        // Only real changes are reported: d, then b, then a when clamped at the top, then e when
        // clamped at the bottom. The 0.3-row drag adds nothing.
        assertEquals(Arrays.asList("d", "b", "a", "e"), selected);
    }

    @Test
    public void regionPopupWritesProvinceCityDistrict() {
        TextView area = new TextView(activity);
        ProvincePopupWin ppw = new ProvincePopupWin(activity);
        ppw.setTextView(area);
        ppw.setUpData(2);

        // Null arguments leave the popup on its default region, which confirm writes as province,
        // city and district joined by spaces.
        ppw.updateDate(null, null, null);
        ppw.show();
        ppw.getContentView().findViewById(R.id.btn_dconfirm).performClick();
        assertEquals("江苏省 常州市 武进区", area.getText().toString());

        ppw.updateDate("江苏省", "南京市", "鼓楼区");
        ppw.show();
        ppw.getContentView().findViewById(R.id.btn_dconfirm).performClick();
        assertEquals("江苏省 南京市 鼓楼区", area.getText().toString());

        // another province brings its own cities and districts; cancel keeps the text
        ppw.show();
        // One row up on the province wheel moves to the next province. The later confirm shows
        // that its city and district wheels were refilled to match.
        drag((PickerView) ppw.getContentView().findViewById(R.id.pv_province), -1);
        ppw.getContentView().findViewById(R.id.btn_dcancel).performClick();
        assertEquals("江苏省 南京市 鼓楼区", area.getText().toString());
        ppw.show();
        ppw.getContentView().findViewById(R.id.btn_dconfirm).performClick();
        assertEquals("浙江省 湖州市 南浔区", area.getText().toString());
    }
}
