/*
 * Flattens sections into one list for a ListView. Subclasses describe the sections and their
 * items, and locate maps every position back to a section and an index before an item, id, view
 * type or view is returned. Headers and items use separate view types, so a recycled header view
 * is never handed to getItemView.
 */
package com.belrimex.ShoppingCart1;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belrimex.view.PinnedHeaderListView;

/**
 * 分组列表的适配器：各组依次排成一个列表，每组先是一行组头，再是该组的各项。
 * 第 s 组的组头位于前面各组（项数 + 1）之和处。
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {
    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    /** {section, position in the section}; the position is -1 on a header, both are -1 past the end. */
    private int[] locate(int position) {
        int start = 0;
        // Walks the sections in order, and each one takes its item count plus one row. With
        // sections of 2 and 3 items, position 4 passes section 0 (start 0, size 3), then falls in
        // section 1 (start 3, size 4) and gives {1, 0}.
        for (int section = 0; section < getSectionCount(); section++) {
            int size = getCountForSection(section) + 1;
            if (position < start + size) {
                // Subtracting one skips the header row, so the header itself gives -1.
                return new int[]{section, position - start - 1};
            }
            start += size;
        }
        return new int[]{-1, -1};
    }

    public int getSectionForPosition(int position) {
        return locate(position)[0];
    }

    public int getPositionInSectionForPosition(int position) {
        return locate(position)[1];
    }

    public boolean isSectionHeader(int position) {
        int[] at = locate(position);
        return at[0] >= 0 && at[1] == -1;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            // Each section adds one header row to its item count, so an empty section still takes
            // one row.
            count += getCountForSection(section) + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        // Headers have no item, so they give null here and -1 from getItemId.
        return at[1] < 0 ? null : getItem(at[0], at[1]);
    }

    @Override
    public long getItemId(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? -1 : getItemId(at[0], at[1]);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        if (at[1] < 0) {
            return getSectionHeaderView(at[0], convertView, parent);
        }
        return getItemView(at[0], at[1], convertView, parent);
    }
}
