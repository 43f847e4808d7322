/*
 * ViewGroup that lays its children side by side, with the first child as wide as the row and the
 * others placed past its right edge. A horizontal drag beyond the touch slop is taken from the
 * children and scrolls the row left. The scroll is limited to the menu's width. On release the row
 * snaps fully open or closed, depending on whether more than half the menu is showing.
 */
package com.braralor.meshlamp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row whose first child fills the row and whose other children are a menu to its right,
 * shown by swiping the row to the left.
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * Distance a finger must move before a press counts as a swipe, scaled for the screen.
     */
    private final int mTouchSlop;
    private float mDownX;
    /**
     * The last x seen, so each move scrolls by the change since the previous event.
     */
    private float mLastX;
    /**
     * Set once a move passes the slop; from then on the row takes the gesture from its children.
     */
    private boolean mDragging;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int menuWidth() {
        int width = 0;
        // Starts at 1 because child 0 is the content and every later child belongs to the menu.
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            height = Math.max(height, getChildAt(i).getMeasuredHeight());
        }
        // Width comes from the spec as given; height is the tallest child, fitted to the spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // E.g. a row 300 wide with menu items 80 and 60 wide: content spans 0..300, items span
            // 300..380 and 380..440, and menuWidth is 140.
            int width = i == 0 ? r - l : child.getMeasuredWidth();
            child.layout(left, 0, left + width, b - t);
            left += width;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = mLastX = event.getX();
            mDragging = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - mDownX) > mTouchSlop) {
            mDragging = true;
            // Stops a scrolling parent such as a list from taking the gesture once the swipe
            // starts.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A finger moving left lowers x and so raises the scroll, moving the content left;
                // the result is clamped to 0..menuWidth.
                int x = (int) (getScrollX() + mLastX - event.getX());
                scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                mLastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With menuWidth 140, a scroll of 80 opens to 140 and a scroll of 70 closes to 0,
                // since 70 is not more than 70.
                scrollTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0, 0);
                return true;
            default:
                // True for ACTION_DOWN as well, so the row receives the rest of the gesture when
                // no child takes it.
                return true;
        }
    }

    /** Hides the menu at once. */
    public void quickClose() {
        scrollTo(0, 0);
    }
}
