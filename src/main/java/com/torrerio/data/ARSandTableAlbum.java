/*
 * Defines an AR element that shows a photo album on a sand table, holding its photos, album name,
 * layout value, and text and left and right panel styling. The first constructor creates an album
 * with only a position; the second, for a layer and ID, also fills in every display setting.
 */
package com.torrerio.data;

import com.torrerio.armapping.ARElementLayer;

import java.util.ArrayList;

public class ARSandTableAlbum extends ARElementPOI {

    public ARSandTableAlbum(Point3D point3D) {
        super(point3D, ARElementType.AR_SAND_TABLE_ALBUM);
    }

    public ARSandTableAlbum(ARElementLayer mLayer, int mID, GeoPoint3D mPosition, ArrayList<String> photos, String albumName,
                             GeoPoint3D albumCenterLeft, GeoPoint3D albumCenterRight, int albumArray,
                            int albumTextFlags, int albumTextShadow, int albumTextBold, float albumTextSize,
                            String albumTextColor, float albumTextRotation,
                            String LeftColor, String RightColor,
                            double LeftOpacity, double RightOpacity,
                            String LeftBorderColor, String RightBorderColor,
                            int LeftBorderWidth, int RightBorderWidth,
                            double albumTextOpacity) {
        // The two album center points go only to the superclass call and are not stored again
        // here.
        super(mLayer, mID, mPosition, ARElementType.AR_SAND_TABLE_ALBUM, albumCenterLeft, albumCenterRight);
        // The photo list is stored as the same reference, so later changes by the caller show up
        // in this element.
        this.photos = photos;
        this.albumName = albumName;
        this.albumArray = albumArray;
        this.albumTextFlags = albumTextFlags;
        this.albumTextShadow = albumTextShadow;
        this.albumTextBold = albumTextBold;
        this.albumTextSize = albumTextSize;
        this.albumTextColor = albumTextColor;
        this.albumTextRotation = albumTextRotation;
        this.LeftColor = LeftColor;
        this.RightColor = RightColor;
        this.LeftOpacity = LeftOpacity;
        this.RightOpacity = RightOpacity;
        this.LeftBorderColor = LeftBorderColor;
        this.RightBorderColor = RightBorderColor;
        this.LeftBorderWidth = LeftBorderWidth;
        this.RightBorderWidth = RightBorderWidth;
        // The only argument whose type is converted: the double opacity is narrowed to float, so
        // 0.5 becomes 0.5f and values that float cannot represent exactly are rounded.
        this.albumTextOpacity = (float) albumTextOpacity;
    }
}
