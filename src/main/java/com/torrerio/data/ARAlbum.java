/*
 * Defines an AR album element, an ARElementPOI tagged with ARElementType.AR_ALBUM. The
 * one-argument constructor builds an element from a bare position, while the long constructor
 * builds an album bound to a layer and id. It copies the photo list, title text styling, left and
 * right panel colours, opacities and borders, a times list and line and time colours into fields
 * inherited from ARElementPOI.
 */
package com.torrerio.data;

import com.torrerio.armapping.ARElementLayer;

import java.util.ArrayList;

public class ARAlbum extends ARElementPOI {

    /**
     * Only the position and type go to the parent, so the styling fields keep whatever values
     * ARElementPOI gives them.
     */
    public ARAlbum(Point3D position) {
        super(position, ARElementType.AR_ALBUM);
    }


    public ARAlbum(ARElementLayer layer, int id, GeoPoint3D position, ArrayList<String> photos, String albumName, GeoPoint3D leftTopPoint, GeoPoint3D rightBottomPoint,
            int albumArrange, int albumTextFlags, int albumTextShadow, int albumTextBold, float albumTextSize, String albumTextColor, float albumTextRotation,
            String LeftColor, String RightColor, double LeftOpacity, double RightOpacity, String LeftBorderColor, String RightBorderColor, int LeftBorderWidth, int RightBorderWidth,
            ArrayList<Integer> times,
            String albumLineColor, String albumTimeColor) {

        // Layer, id, position, type and the two corner points go to the parent constructor; every
        // other argument is assigned afterwards.
        super(layer, id, position, ARElementType.AR_ALBUM, leftTopPoint, rightBottomPoint);
        // The photos and times lists are stored by reference, so later changes the caller makes to
        // those lists show through in this element.
        this.photos = photos;
        this.albumName = albumName;
        // The albumArrange argument is stored in the inherited field albumArray.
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

        this.times = times;
        this.albumLineColor = albumLineColor;
        this.albumTimeColor = albumTimeColor;
    }
}
