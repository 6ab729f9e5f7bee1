/*
 * The bitmaps with which editing and measuring draw on the map: the handles around a selected
 * geometry (plain and selected), its nodes (plain and selected), its centre and the rotate handle.
 * A bitmap left null makes the shapes draw a plain circle instead.
 */
package com.torrerio.mapping;

import android.graphics.Bitmap;

class MapEditStyle {

    private Bitmap mHandleStyle;
    private Bitmap mHandleSelectedStyle;
    private Bitmap mNodeStyle;
    private Bitmap mNodeSelectStyle;
    private Bitmap mCenterHandle;
    private Bitmap mRotateHandleStyle;

    public Bitmap getHandleStyle() {
        return mHandleStyle;
    }

    public void setHandleStyle(Bitmap bitmap) {
        mHandleStyle = bitmap;
    }

    public Bitmap getHandleSelectedStyle() {
        return mHandleSelectedStyle;
    }

    public void setHandleSelectedStyle(Bitmap bitmap) {
        mHandleSelectedStyle = bitmap;
    }

    public Bitmap getNodeStyle() {
        return mNodeStyle;
    }

    public void setNodeStyle(Bitmap bitmap) {
        mNodeStyle = bitmap;
    }

    public Bitmap getNodeSelectStyle() {
        return mNodeSelectStyle;
    }

    public void setNodeSelectStyle(Bitmap bitmap) {
        mNodeSelectStyle = bitmap;
    }

    public Bitmap getCenterHandle() {
        return mCenterHandle;
    }

    public void setCenterHandle(Bitmap bitmap) {
        mCenterHandle = bitmap;
    }

    public Bitmap getRotateHandleStyle() {
        return mRotateHandleStyle;
    }

    public void setRotateHandleStyle(Bitmap bitmap) {
        mRotateHandleStyle = bitmap;
    }
}
