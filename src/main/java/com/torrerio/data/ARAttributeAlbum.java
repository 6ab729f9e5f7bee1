/*
 * Defines an attribute album element, an ARElementPOI tagged AR_ATTRIBUTE_ALBUM, built either from
 * a bare position or with its layer, id, corner points, photo list and full text and panel
 * styling. It takes the same styling arguments as ARAlbum, but has no times list or line and time
 * colours and instead takes a text opacity.
 */
package com.torrerio.data;

import com.torrerio.armapping.ARElementLayer;

import java.util.ArrayList;

public class ARAttributeAlbum extends ARElementPOI {
    public ARAttributeAlbum(Point3D position) {
        super(position, ARElementType.AR_ATTRIBUTE_ALBUM);
    }

    /**
     * With no access modifier, this constructor can only be called from classes in
     * com.torrerio.data.
     */
    ARAttributeAlbum(ARElementLayer layer, int id, GeoPoint3D position, ArrayList<String> photos, String albumName, GeoPoint3D leftTopPoint, GeoPoint3D rightBottomPoint,
                     int albumArrange, int albumTextFlags, int albumTextShadow, int albumTextBold, float albumTextSize, String albumTextColor, float albumTextRotation,
                     String LeftColor, String RightColor, double LeftOpacity, double RightOpacity, String LeftBorderColor, String RightBorderColor, int LeftBorderWidth, int RightBorderWidth, double textOpacity) {
        super(layer, id, position, ARElementType.AR_ATTRIBUTE_ALBUM, leftTopPoint, rightBottomPoint);
        this.photos = photos;
        this.albumName = albumName;
        this.albumArray = albumArrange;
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

        // The opacity arrives as a double and is narrowed to float; no range check is applied
        // here.
        this.albumTextOpacity = (float) textOpacity;
    }
}
