/*
 * Holds two display flags, both true by default, that NaviMapView3 reads: one decides whether the
 * panel appears at navigation start, the other whether the compass shows.
 */
package com.torrerio.mapping;

/**
 * 导航视图类
 */
public class NaviViewOptions {
    private boolean mViewVisible = true;
    private boolean mCompassVisible = true;

    public void setViewVisible(boolean viewVisible) {
        mViewVisible = viewVisible;
    }

    public void setCompassVisible(boolean compassVisible) {
        mCompassVisible = compassVisible;
    }

    public boolean isViewVisible() {
        return mViewVisible;
    }

    public boolean isCompassVisible() {
        return mCompassVisible;
    }
}
