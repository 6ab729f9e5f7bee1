/*
 * One row of the layer list: the row's content with a menu laid to its right, off screen. Dragging
 * the row to the left reveals the menu; letting go opens it fully when more than half is shown and
 * closes it otherwise. smoothCloseMenu slides it back out of sight. The position is the row's index
 * in the list.
 */
package com.torrerio.mapping.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.OverScroller;

public class SwipeMenuLayout extends FrameLayout {

    private static final int ANIMATION_MS = 250;

    private final View mContentView;
    private final View mMenuView;
    private final OverScroller mOpenScroller;
    private final OverScroller mCloseScroller;
    private int mPosition;
    private float mDownX;
    private int mDownScroll;

    /**
     * @param openInterpolator  how the menu slides in, null for the default
     * @param closeInterpolator how the menu slides out, null for the default
     */
    public SwipeMenuLayout(View contentView, View menuView, Interpolator openInterpolator,
                           Interpolator closeInterpolator) {
        super(contentView.getContext());
        mContentView = contentView;
        mMenuView = menuView;
        mOpenScroller = new OverScroller(getContext(), openInterpolator);
        mCloseScroller = new OverScroller(getContext(), closeInterpolator);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mContentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mMenuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setPosition(int position) {
        mPosition = position;
        // A recycled row shows its new item closed.
        mOpenScroller.forceFinished(true);
        scrollTo(0, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = getMeasuredWidth();
        mContentView.layout(0, 0, width, mContentView.getMeasuredHeight());
        mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownScroll = getScrollX();
                return true;
            case MotionEvent.ACTION_MOVE:
                int scroll = mDownScroll + (int) (mDownX - event.getX());
                scrollTo(Math.max(0, Math.min(scroll, mMenuView.getWidth())), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getScrollX() > mMenuView.getWidth() / 2) {
                    smoothOpenMenu();
                } else {
                    smoothCloseMenu();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void smoothOpenMenu() {
        mOpenScroller.startScroll(getScrollX(), 0, mMenuView.getWidth() - getScrollX(), 0, ANIMATION_MS);
        postInvalidateOnAnimation();
    }

    public void smoothCloseMenu() {
        mOpenScroller.forceFinished(true);
        mCloseScroller.startScroll(getScrollX(), 0, -getScrollX(), 0, ANIMATION_MS);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mOpenScroller.computeScrollOffset()) {
            scrollTo(mOpenScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        } else if (mCloseScroller.computeScrollOffset()) {
            scrollTo(mCloseScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }
}
