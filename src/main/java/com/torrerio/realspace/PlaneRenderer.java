/*
 * Draws the detected AR planes over a SceneControl. A renderer, and so a plain stand-in here: it
 * works out which planes would show (tracked, not merged into another plane, and visible by their
 * index in the visibility map, visible when not listed) and draws nothing.
 */
package com.torrerio.realspace;

import com.torrerio.hiar.ARPlane;
import com.torrerio.hiar.ARPose;
import com.torrerio.hiar.TrackingState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

class PlaneRenderer {

    /**
     * Draws the planes that show, seen from cameraPose; returns them.
     */
    List<ARPlane> drawPlanes(SceneControl sceneControl, Collection<ARPlane> planes, ARPose cameraPose,
            Map<Integer, Boolean> visible) {
        List<ARPlane> shown = new ArrayList<ARPlane>();
        int index = 0;
        for (ARPlane plane : planes) {
            Boolean isVisible = visible.get(index++);
            if (plane.getTrackingState() == TrackingState.TRACKING && plane.getSubsumedBy() == null
                    && (isVisible == null || isVisible)) {
                shown.add(plane);
            }
        }
        return shown;
    }
}
