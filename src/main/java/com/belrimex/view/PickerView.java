/*
 * Draws a vertical list of strings centred on the selected one, with text size and opacity falling
 * off linearly with distance from the centre. A drag shifts the rows by mMoveLen, and each time
 * the offset passes half a row it steps the selection and pulls the offset back by a row. On
 * release the offset snaps to zero, and the listener hears the new text only if the selection
 * differs from the one at touch-down.
 */
package com.belrimex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择：选中项居中显示，上下拖动按整行换项，松手后报告选中的文字。
 * setData 之后选中的是中间一项（下标 size / 2）。
 */
public class PickerView extends View {
    /**
     * Row pitch in dp, converted to pixels once in the constructor.
     */
    private static final int ROW_DP = 40;

    /**
     * Starts empty, so drawing before setData draws nothing.
     */
    private List<String> mDataList = new ArrayList<>();
    private int mCurrentSelected;
    private final float mRowHeight;
    private final float mMaxTextSize;
    private final float mMinTextSize;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** How far the rows are dragged from their rest position, in pixels. */
    private float mMoveLen;
    private float mLastDownY;
    private int mSelectedAtDown;
    private onSelectListener mSelectListener;

    public interface onSelectListener {
        void onSelect(String text);
    }

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ROW_DP, getResources().getDisplayMetrics());
        mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public void setData(List<String> datas) {
        // Keeps the caller's list itself, not a copy; an empty list gives selection 0 and draws
        // nothing.
        mDataList = datas;
        mCurrentSelected = datas.size() / 2;
        mMoveLen = 0;
        invalidate();
    }

    public void setSelected(int selected) {
        mCurrentSelected = selected;
        mMoveLen = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        for (int i = 0; i < mDataList.size(); i++) {
            // Signed pixel offset of row i from the centre line: rows above the selection are
            // negative, and the drag offset shifts all rows alike.
            float distance = (i - mCurrentSelected) * mRowHeight + mMoveLen;
            // Rows farther than half the view plus one row are skipped.
            if (Math.abs(distance) > centerY + mRowHeight) {
                continue;
            }
            // Example: a height of 200 gives centerY 100, and with 40-pixel rows the limit is 140,
            // so the next row at 40 gets scale 1 - 40/140 ≈ 0.71, text between the two sizes and
            // alpha 80 + 175 × 0.71 ≈ 205.
            float scale = Math.max(0f, 1f - Math.abs(distance) / (centerY + mRowHeight));
            mPaint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * scale);
            mPaint.setColor(Color.argb((int) (80 + 175 * scale), 0x33, 0x33, 0x33));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Subtracting the middle of the glyph box from the baseline puts the text's vertical
            // centre at centerY + distance.
            float baseline = centerY + distance - (fm.bottom + fm.top) / 2f;
            canvas.drawText(mDataList.get(i), getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                // Remembered so the release can tell whether the selection changed.
                mSelectedAtDown = mCurrentSelected;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds the movement since the last event; dragging down is positive.
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                // 拖过半行换到相邻一项，首尾两项之外不再换
                while (mMoveLen > mRowHeight / 2 && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    mMoveLen -= mRowHeight;
                }
                while (mMoveLen < -mRowHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += mRowHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps back to the rest position without animation.
                mMoveLen = 0;
                invalidate();
                if (mCurrentSelected != mSelectedAtDown && mSelectListener != null) {
                    mSelectListener.onSelect(mDataList.get(mCurrentSelected));
                }
                break;
        }
        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }
}
