/*
 * Marks a point-of-interest element whose type the caller chooses; both package-private
 * constructors only pass through to ARElementPOI.
 */
package com.torrerio.data;

import com.torrerio.armapping.ARElementLayer;

public class ARAttributeTable extends ARElementPOI {
    ARAttributeTable(GeoPoint3D position, ARElementType type){
        super(position,type);
    }
    ARAttributeTable(ARElementLayer layer, int id, GeoPoint3D position, ARElementType type){
        super(layer,id,position,type);
    }
}
