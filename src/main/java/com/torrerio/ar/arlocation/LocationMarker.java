/*
 * A marker for this package's LocationScene: the same marker as com.torrerio.ar.arlayer's, plus
 * the AR-city state that processDynamicScene keeps (come within range once, arrived).
 */
package com.torrerio.ar.arlocation;

import com.google.are.sceneform.Node;

public class LocationMarker extends com.torrerio.ar.arlayer.LocationMarker {
    public boolean bWithinRange = false;
    public boolean bHasArrived = false;

    public LocationMarker(double longitude, double latitude, double altitude, Node node) {
        super(longitude, latitude, altitude, node);
    }

    public LocationMarker(double longitude, double latitude, double altitude, Node node, long id) {
        super(longitude, latitude, altitude, node, id);
    }
}
