/*
 * Stand-in for the AR scene graph library's anchor node (com.google.are.sceneform is not served by
 * any registry): a node whose world position and rotation follow an AR anchor's pose. It takes the
 * pose when the anchor is set and again on every frame update, and disables its children once the
 * anchor stops (is detached); without an anchor it is a plain node.
 */
package com.google.are.sceneform;

import com.google.are.sceneform.math.Quaternion;
import com.google.are.sceneform.math.Vector3;
import com.torrerio.hiar.ARAnchor;
import com.torrerio.hiar.ARPose;
import com.torrerio.hiar.TrackingState;

public class AnchorNode extends Node {
    private ARAnchor anchor;
    /** Whether the children were disabled because the anchor stopped. */
    private boolean stopped;

    public AnchorNode() {
    }

    public AnchorNode(ARAnchor anchor) {
        setAnchor(anchor);
    }

    public void setAnchor(ARAnchor anchor) {
        this.anchor = anchor;
        updateFromAnchor();
    }

    public ARAnchor getAnchor() {
        return anchor;
    }

    /**
     * Copies the anchor's pose into the world transform, when there is an anchor with a pose;
     * disables the children when the anchor stops, and enables them again for a new one.
     */
    void updateFromAnchor() {
        if (anchor == null) {
            return;
        }
        boolean stop = anchor.getTrackingState() == TrackingState.STOPPED;
        if (stop != stopped) {
            stopped = stop;
            for (Node child : getChildren()) {
                child.setEnabled(!stop);
            }
        }
        ARPose pose = anchor.getPose();
        if (pose == null) {
            return;
        }
        setWorldPosition(new Vector3(pose.tx(), pose.ty(), pose.tz()));
        setWorldRotation(new Quaternion(pose.qx(), pose.qy(), pose.qz(), pose.qw()));
    }
}
