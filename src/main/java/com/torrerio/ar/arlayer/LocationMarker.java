/*
 * A node to be placed at a geographic position by LocationScene: longitude and latitude in
 * degrees and an altitude in metres (pipe-error markers read them as session x, y and z instead).
 * The scene gives it a fresh LocationNode, anchored in the AR session, on every refresh. An AR
 * object marker may carry one child marker whose coordinates are a local offset from it.
 */
package com.torrerio.ar.arlayer;

import com.google.are.sceneform.Node;

public class LocationMarker {
    public double longitude;
    public double latitude;
    public double altitude;
    /** The node shown at the position; it hangs under mLocationNode. */
    public Node node;
    /** The anchored node of the latest refresh, or null before one. */
    public LocationNode mLocationNode;
    public boolean mFlagHasChild = false;

    private long id;
    private LocationMarker child;
    private LocationNodeRender renderEvent;
    /** Metres beyond which the scene does not place this marker. */
    private int onlyRenderWhenWithin = Integer.MAX_VALUE;

    public LocationMarker(double longitude, double latitude, double altitude, Node node) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
        this.node = node;
    }

    public LocationMarker(double longitude, double latitude, double altitude, Node node, long id) {
        this(longitude, latitude, altitude, node);
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void addChild(LocationMarker child) {
        this.child = child;
        mFlagHasChild = child != null;
    }

    public LocationMarker getChild() {
        return child;
    }

    public LocationNodeRender getRenderEvent() {
        return renderEvent;
    }

    /** Called with the marker's LocationNode on every frame it is updated. */
    public void setRenderEvent(LocationNodeRender renderEvent) {
        this.renderEvent = renderEvent;
    }

    public int getOnlyRenderWhenWithin() {
        return onlyRenderWhenWithin;
    }
}
