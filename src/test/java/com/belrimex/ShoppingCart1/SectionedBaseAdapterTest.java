/*
 * A Robolectric test of how SectionedBaseAdapter flattens sections into one list. An anonymous
 * subclass serves four sections of 3, 4, 0 and 2 items, and the test walks every flat position,
 * checking header detection, section and in-section indexes, items, view types and the views
 * returned through getView.
 */
package com.belrimex.ShoppingCart1;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SectionedBaseAdapterTest {

    /** Sections of 3, 4, 0 and 2 items; item i of section s is "s.i". */
    private final int[] sizes = {3, 4, 0, 2};
    /**
     * Each view call builds a new TextView, so convertView and parent may be null in these tests.
     */
    private final SectionedBaseAdapter adapter = new SectionedBaseAdapter() {
        @Override
        public Object getItem(int section, int position) {
            return section + "." + position;
        }

        @Override
        public long getItemId(int section, int position) {
            return position;
        }

        @Override
        public int getSectionCount() {
            return sizes.length;
        }

        @Override
        public int getCountForSection(int section) {
            return sizes[section];
        }

        @Override
        public View getItemView(int section, int position, View convertView, ViewGroup parent) {
            TextView view = new TextView(RuntimeEnvironment.getApplication());
            view.setText("item " + getItem(section, position));
            return view;
        }

        @Override
        public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
            TextView view = new TextView(RuntimeEnvironment.getApplication());
            view.setText("header " + section);
            return view;
        }
    };

    @Test
    public void sectionsFlattenIntoHeaderThenItems() {
        // Four header rows plus 3+4+0+2 item rows give 13.
        assertEquals(13, adapter.getCount());
        // the screens scroll to section s at the sum of (count + 1) over the sections before it
        int start = 0;
        // Headers come out at positions 0, 4, 9 and 10. The empty section 2 has its header at 9,
        // followed directly by section 3's header.
        for (int s = 0; s < sizes.length; s++) {
            assertTrue(adapter.isSectionHeader(start));
            assertEquals(s, adapter.getSectionForPosition(start));
            // A header row has no item, so getItem returns null for it.
            assertNull(adapter.getItem(start));
            assertEquals("header " + s, text(start));
            for (int i = 0; i < sizes[s]; i++) {
                int position = start + 1 + i;
                assertFalse(adapter.isSectionHeader(position));
                assertEquals(s, adapter.getSectionForPosition(position));
                // Item rows map back to 0-based indexes within their section; for example,
                // position 6 is item 1 of section 1.
                assertEquals(i, adapter.getPositionInSectionForPosition(position));
                assertEquals(s + "." + i, adapter.getItem(position));
                assertEquals("item " + s + "." + i, text(position));
                // View type 1 marks item rows, and type 0 marks headers.
                assertEquals(1, adapter.getItemViewType(position));
            }
            assertEquals(0, adapter.getItemViewType(start));
            start += sizes[s] + 1;
        }
        // After the last section the running start equals the total count.
        assertEquals(adapter.getCount(), start);
    }

    private String text(int position) {
        // Reads the text of the view that getView returns, which shows it delegates to the header
        // or item view for that position.
        return ((TextView) adapter.getView(position, null, null)).getText().toString();
    }
}
