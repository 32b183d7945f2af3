/*
 * Draws a copy of the current section's header over the top of a ListView, after the normal rows,
 * whenever the adapter implements PinnedSectionedHeaderAdapter. On each draw it finds the section
 * of the first visible position, gets and lays out a header view for that section, and shifts the
 * view upward when the next section's header row reaches it, so the incoming header pushes the
 * pinned one off. The header view is kept in a field and handed back to the adapter as the convert
 * view on the next draw.
 */
package com.belrimex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表：第一行可见项所在组的组头固定在顶部，下一组的组头滚上来时把它推出去。
 */
public class PinnedHeaderListView extends ListView {

    /** What the list needs of its adapter to pin the headers. */
    public interface PinnedSectionedHeaderAdapter {
        boolean isSectionHeader(int position);

        /**
         * Returning a negative number for a position means it has no section, and dispatchDraw
         * then draws no pinned header.
         */
        int getSectionForPosition(int position);

        View getSectionHeaderView(int section, View convertView, ViewGroup parent);
    }

    /**
     * Reused between draws: the adapter receives it as convertView and may return it or a new
     * view.
     */
    private View mHeader;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows are drawn first so that the pinned header paints over them.
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        // With no sectioned adapter, or with no visible rows, there is nothing to pin.
        if (!(adapter instanceof PinnedSectionedHeaderAdapter) || getChildCount() == 0) {
            return;
        }
        PinnedSectionedHeaderAdapter sections = (PinnedSectionedHeaderAdapter) adapter;
        int first = getFirstVisiblePosition();
        int section = sections.getSectionForPosition(first);
        if (section < 0) {
            return;
        }
        mHeader = sections.getSectionHeaderView(section, mHeader, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The header is measured at the content width with unbounded height, so it takes its
        // natural height. It is laid out at the origin and moved into place later by translating
        // the canvas.
        mHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = mHeader.getMeasuredHeight();
        mHeader.layout(0, 0, width, height);

        int offset = 0;
        // Scanning starts at child 1 because child 0 is the row being covered. It stops at the
        // first child whose top is below the pinned header's bottom. If a header row starts inside
        // that band, offset goes negative by the overlap. Example: top padding 0, header height 40
        // and the next header row at top 25 give offset -15, so the pinned header is drawn 15 px
        // higher.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTop() >= height + getPaddingTop()) {
                break;
            }
            if (sections.isSectionHeader(first + i)) {
                offset = child.getTop() - height - getPaddingTop();
                break;
            }
        }
        // Saving and restoring keeps the translation from affecting anything drawn afterwards.
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        mHeader.draw(canvas);
        canvas.restore();
    }
}
