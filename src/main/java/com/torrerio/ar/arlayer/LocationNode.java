/*
 * The anchored node of a LocationMarker: an AnchorNode on the session anchor that LocationScene
 * made for the marker's position. On each frame it calls the marker's render hook, if any.
 */
package com.torrerio.ar.arlayer;

import com.google.are.sceneform.AnchorNode;
import com.google.are.sceneform.FrameTime;
import com.torrerio.hiar.ARAnchor;

public class LocationNode extends AnchorNode {
    private LocationNodeRender renderEvent;

    public LocationNode(ARAnchor anchor, LocationMarker locationMarker, LocationScene locationScene) {
        this(anchor, locationMarker);
    }

    /** For the other package's LocationScene, whose nodes are the same. */
    protected LocationNode(ARAnchor anchor, LocationMarker locationMarker) {
        super(anchor);
    }

    public void setRenderEvent(LocationNodeRender renderEvent) {
        this.renderEvent = renderEvent;
    }

    @Override
    public void onUpdate(FrameTime frameTime) {
        if (renderEvent != null) {
            renderEvent.render(this);
        }
    }
}
