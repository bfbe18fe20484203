/*
 * Lays out an adapter's views in one sideways row and scrolls them by hand. Setting an adapter, or
 * any change to its data, sets mDataChanged; the next onMeasure then rebuilds one child per item
 * and measures each one. onLayout sums the children's widths to set the scroll limit, clamps
 * mRowScrollX and places the children shifted left by it. Touch events go to the children first
 * and also to mGesture: a drag calls scrollRowBy, which moves the children without a new layout,
 * and a tap calls performItemClick for the child under the finger.
 */
package com.coder.fouryear.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.coder.fouryear.R;

/**
 * A one-row list: the adapter's views are laid out left to right, dividerWidth pixels apart, the
 * row scrolls sideways when dragged, and a tap on a view calls the OnItemClickListener.
 * Every item view is kept, which suits the short picture strips it is used for.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private int mDividerWidth;
    /** How far the row is scrolled to the left, in pixels. */
    private int mRowScrollX;
    private int mMaxRowScrollX;
    /**
     * Starts true so that the first measure pass builds the children.
     */
    private boolean mDataChanged = true;
    private final GestureDetector mGesture;

    /**
     * Change and invalidation do the same thing: they only mark the data and ask for layout, and
     * the children are rebuilt in the next onMeasure.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The one-argument constructor passes null here, so its divider width stays 0 until
        // setDividerWidth is called.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
            mDividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth, 0);
            a.recycle();
        }
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes dispatchTouchEvent report it as handled, so the
                // view goes on receiving the moves of the same gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so dragging the finger left
                // gives a positive value and brings items further right into view.
                scrollRowBy((int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    // Hit rects include the offsets from scrolling, and the event is in this
                    // view's coordinates, so a tap matches the child that is drawn under it.
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // Child index and adapter position match because fillChildren adds one
                        // child per item, in order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void setDividerWidth(int width) {
        mDividerWidth = width;
        requestLayout();
        invalidate();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // A new adapter starts at the left end of the row.
        mRowScrollX = 0;
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Builds one child per adapter item, again whenever the data has changed.
     */
    private void fillChildren() {
        // The in-layout remove and add do not request another layout while a measure pass is
        // running.
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // No convertView is passed in, so every item view is created new on each rebuild.
            View child = mAdapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            fillChildren();
            mDataChanged = false;
        }
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // With a bounded height, children may use at most the inner height: a height of 200 with
        // padding 10 and 10 allows up to 180.
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(heightSize - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // A width of 0 or less, which includes WRAP_CONTENT and MATCH_PARENT, lets the child
            // take its own width.
            int childWidthSpec = params.width > 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = params.height > 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : childHeightSpec;
            child.measure(childWidthSpec, heightSpec);
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        int height;
        // Unless the height is exact, the row is as tall as its tallest child plus padding:
        // children 120 tall with padding 10 and 10 give 140, cut to 100 under AT_MOST 100.
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = maxChildHeight + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        // The width comes from the spec alone and does not depend on how wide the row's content
        // is.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Dividers go only between children: three 100-wide children with a 10 divider give 320,
        // and a visible width of 250 sets the limit to 70.
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (i > 0) {
                contentWidth += mDividerWidth;
            }
            contentWidth += getChildAt(i).getMeasuredWidth();
        }
        int visibleWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        mMaxRowScrollX = Math.max(0, contentWidth - visibleWidth);
        // Clamping again keeps the scroll in range when new data or a new size shortens the row.
        mRowScrollX = Math.max(0, Math.min(mRowScrollX, mMaxRowScrollX));

        int x = getPaddingLeft() - mRowScrollX;
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + mDividerWidth;
        }
    }

    private void scrollRowBy(int dx) {
        // Example: at 60 with a limit of 70, dx 30 gives a target of 70 and a delta of 10.
        int target = Math.max(0, Math.min(mRowScrollX + dx, mMaxRowScrollX));
        int delta = target - mRowScrollX;
        if (delta != 0) {
            mRowScrollX = target;
            for (int i = 0; i < getChildCount(); i++) {
                // Moves the children directly, without a layout pass; the next onLayout places
                // them at the same spots because mRowScrollX was updated.
                getChildAt(i).offsetLeftAndRight(-delta);
            }
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // The gesture detector sees every event, even one a child has already handled, so a drag
        // that starts on a child still scrolls the row.
        handled |= mGesture.onTouchEvent(ev);
        return handled;
    }
}
