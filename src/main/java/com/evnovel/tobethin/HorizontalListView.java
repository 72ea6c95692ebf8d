/*
 * An AdapterView that builds one child for every adapter item and lays all of them in a single
 * row, each as tall as the view. A data-set observer rebuilds the children whenever the adapter
 * reports a change. Each child gets its own click listener that forwards to performItemClick, so
 * the standard OnItemClickListener receives the position and id.
 */
package com.evnovel.tobethin;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays all of its adapter's items in one row, left to right. A tap on an item reaches the
 * OnItemClickListener with the item's position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * One observer for the view's lifetime, so it can be unregistered from an old adapter and
     * registered on a new one.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering the old adapter stops its later changes from rebuilding this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fillItems();
    }

    private void fillItems() {
        removeAllViewsInLayout();
        // Every item is built anew with no convertView, so nothing is recycled.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View child = adapter.getView(i, null, this);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(child, position, adapter.getItemId(position));
                }
            });
            LayoutParams params = child.getLayoutParams();
            // Adds the child without a layout request for each item; the single requestLayout
            // after the loop covers them all.
            addViewInLayout(child, -1, params != null ? params :
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child gets exactly the view's height and at most that much width; at a height of
        // 120 px a child is at most 120 px wide.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children go side by side from x 0 with no padding, so items beyond the right edge lie
        // outside the view's bounds.
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    /**
     * No item is ever selected, so there is no selected view and setSelection does nothing.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }
}
