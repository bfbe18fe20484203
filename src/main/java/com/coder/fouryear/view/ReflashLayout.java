package com.coder.fouryear.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.coder.fouryear.R;

/**
 * Pull down to refresh (SwipeRefreshLayout), and pull up at the end of the list inside to load
 * more: onLoad is called once, with the "footer" row shown, until setLoading(false).
 */
public class ReflashLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    private ListView mListView;
    private View mFooter;
    private OnLoadListener mOnLoadListener;
    private boolean isLoading = false;
    private final int mTouchSlop;
    private float mYDown;
    private float mLastY;

    public ReflashLayout(Context context) {
        this(context, null);
    }

    public ReflashLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFooter = LayoutInflater.from(context).inflate(R.layout.footer, null, false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mListView == null) {
            mListView = findListView(this);
            if (mListView != null) {
                mListView.setOnScrollListener(this);
            }
        }
    }

    private ListView findListView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            } else if (child instanceof ViewGroup) {
                ListView found = findListView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mYDown = event.getRawY();
                mLastY = mYDown;
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                mLastY = event.getRawY();
                if (canLoad()) {
                    loadData();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * True when the finger moved up by more than the touch slop, the last row is showing, and
     * neither a refresh nor a load is running.
     */
    private boolean canLoad() {
        return mOnLoadListener != null && !isLoading && !isRefreshing()
                && (mYDown - mLastY) >= mTouchSlop && isBottom();
    }

    private boolean isBottom() {
        if (mListView == null || mListView.getAdapter() == null) {
            return false;
        }
        int count = mListView.getAdapter().getCount();
        return count > 0 && mListView.getLastVisiblePosition() == count - 1;
    }

    private void loadData() {
        setLoading(true);
        mOnLoadListener.onLoad();
    }

    /**
     * Shows or hides the footer row. Pass false once the loaded page has arrived (or failed).
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        if (!loading) {
            mYDown = 0;
            mLastY = 0;
        }
        if (mListView == null) {
            return;
        }
        if (loading) {
            if (mListView.getFooterViewsCount() == 0) {
                mListView.addFooterView(mFooter, null, false);
            }
        } else if (mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(mFooter);
        }
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Also loads when a fling carries the list to its end after the finger has moved up.
        if (canLoad()) {
            loadData();
        }
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
