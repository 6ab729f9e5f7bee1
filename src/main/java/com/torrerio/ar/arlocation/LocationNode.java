/*
 * The anchored node this package's LocationScene makes for a marker: the same node as
 * com.torrerio.ar.arlayer's.
 */
package com.torrerio.ar.arlocation;

import com.torrerio.hiar.ARAnchor;

public class LocationNode extends com.torrerio.ar.arlayer.LocationNode {
    public LocationNode(ARAnchor anchor, LocationMarker locationMarker, LocationScene locationScene) {
        super(anchor, locationMarker);
    }
}
