/*
 * Builds one child view per adapter item and places the children in rows, starting a new row when
 * the next child would pass the right padding edge. setAdapter registers a DataSetObserver, so
 * every data change runs reloadData, which drops all children and rebuilds them. Each rebuilt
 * child gets a click listener that applies the check mode and then calls the OnTagClickListener
 * with that child's position. onMeasure and onLayout walk the children with the same wrapping
 * rule, so the measured height covers the rows that layout produces; both cast to
 * MarginLayoutParams, which the generateLayoutParams overrides guarantee.
 */
package com.ralrevio.widgets.flowtag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Lays the adapter's tag views out left to right and wraps them onto new lines.
 * Check mode 0 only reports taps; 1 keeps one tag selected, any other value toggles each tapped tag.
 */
public class FlowTagLayout extends ViewGroup {
    private ListAdapter mAdapter;
    /**
     * Kept so that the next setAdapter can unregister it from the adapter being replaced.
     */
    private DataSetObserver mObserver;
    private OnTagClickListener mOnTagClickListener;
    /**
     * Read when a tag is tapped, so a change applies from the next tap; the starting selection
     * from OnInitSelectedPosition is applied only when reloadData runs.
     */
    private int mTagCheckMode;

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTagClickListener {
        void onItemClick(FlowTagLayout parent, View view, int position);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setTagCheckedMode(int tagMode) {
        mTagCheckMode = tagMode;
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregister first so the old adapter's data changes no longer rebuild this layout.
        if (mAdapter != null && mObserver != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            mObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    reloadData();
                }
            };
            adapter.registerDataSetObserver(mObserver);
        }
        // Also runs when the adapter is null, which leaves the layout with no children.
        reloadData();
    }

    private void reloadData() {
        // Every child is dropped here, so selection made by taps is lost on each data change
        // unless the adapter reports it through OnInitSelectedPosition.
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // A final copy lets the click listener report the index the child had when it was
            // built.
            final int position = i;
            // Passing a null convertView makes the adapter create a new view for every item; no
            // view is reused.
            final View child = mAdapter.getView(i, null, this);
            if (mTagCheckMode != 0 && mAdapter instanceof OnInitSelectedPosition) {
                child.setSelected(((OnInitSelectedPosition) mAdapter).isSelectedPosition(i));
            }
            addView(child);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single choice: with three tags, tapping the second leaves only the second
                    // selected, and tapping it again keeps it selected.
                    if (mTagCheckMode == 1) {
                        for (int j = 0; j < getChildCount(); j++) {
                            getChildAt(j).setSelected(getChildAt(j) == v);
                        }
                    } else if (mTagCheckMode != 0) {
                        // Any mode other than 0 and 1 flips the tapped tag alone and leaves the
                        // others as they are.
                        v.setSelected(!v.isSelected());
                    }
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onItemClick(FlowTagLayout.this, v, position);
                    }
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no limit, so every child goes on one row and maxWidth
        // is ignored.
        boolean wrap = widthMode != MeasureSpec.UNSPECIFIED;
        int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // measureChildWithMargins takes this layout's padding and the child's margins out of
            // the spec before measuring the child.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 test puts a child wider than maxWidth alone on its row instead of
            // leaving an empty row. Example, maxWidth 300 and widths 120, 120, 120: 240 fits, 360
            // > 300, so the third child starts row two and the width is 240.
            if (wrap && lineWidth > 0 && lineWidth + cw > maxWidth) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
        // The last row is never closed inside the loop, so its width and height are added here.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right limit for children, in this view's own coordinates.
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft(), top = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // This is the same rule as in measurement: left > paddingLeft means the row already
            // holds a child.
            if (left > getPaddingLeft() && left + cw > maxRight) {
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            // The child is placed inside its margins, at its measured size.
            child.layout(left + lp.leftMargin, top + lp.topMargin,
                    left + lp.leftMargin + child.getMeasuredWidth(), top + lp.topMargin + child.getMeasuredHeight());
            left += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // When a child arrives with some other params type, ViewGroup converts it through
        // generateLayoutParams(LayoutParams), so the casts in onMeasure and onLayout hold.
        return p instanceof MarginLayoutParams;
    }
}
