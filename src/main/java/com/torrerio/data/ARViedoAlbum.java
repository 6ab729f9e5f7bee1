/*
 * Models an AR video album as a point-of-interest element whose type is fixed to AR_VIDEO_ALBUM;
 * the public constructor needs only a position, while the package-level constructor rebuilds an
 * album already placed in a layer, copying its photo list, text, side, border and line styling
 * into inherited fields.
 */
package com.torrerio.data;

import com.torrerio.armapping.ARElementLayer;

import java.util.ArrayList;

/**
 * 类用于描述 AR 视频相册 。
 *
 */
public class ARViedoAlbum extends ARElementPOI {

    /**
     * ARViedoAlbum 的构造函数。
     *
     * @param point3D Point3D类型，相册位置。
     */
    public ARViedoAlbum(Point3D point3D) {
        // Only the position and element type are set here; every styling field keeps its inherited
        // default.
        super(point3D, ARElementType.AR_VIDEO_ALBUM);
    }

    /**
     * Takes the layer, id and geographic position for the superclass, then copies the photo list
     * as the same reference, so later changes to the caller's list also show here.
     */
    ARViedoAlbum(ARElementLayer elementLayer, int id, GeoPoint3D position, ArrayList<String> photos, String albumName, GeoPoint3D LeftPosition, GeoPoint3D RightPosition,
                 int albumArray, int albumTextFlags, int albumTextShadow, int albumTextBold, float albumTextSize, String albumTextColor, float albumTextRotation, String LeftColor,
                 String RightColor, double LeftOpacity, double RightOpacity, String LeftBorderColor, String RightBorderColor, int LeftBorderWidth, int RightBorderWidth, String albumLineColor,
                 int videoType, float albumButtonTextSize, double albumTextOpacity) {
        super(elementLayer, id, position, ARElementType.AR_VIDEO_ALBUM);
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
        this.videoType = videoType;
        this.albumLineColor = albumLineColor;
        this.albumButtonTextSize = albumButtonTextSize;
        // Opacity arrives as a double and is narrowed to float for storage.
        this.albumTextOpacity = (float) albumTextOpacity;
    }

}
