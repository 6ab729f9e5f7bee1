/*
 * Stand-in for the AR scene graph library's anchor node (com.google.are.sceneform is not served by
 * any registry): a node whose world position and rotation follow an AR anchor's pose. It takes the
 * pose when the anchor is set and again on every frame update; without an anchor it is a plain
 * node.
 */
package com.google.are.sceneform;

import com.google.are.sceneform.math.Quaternion;
import com.google.are.sceneform.math.Vector3;
import com.torrerio.hiar.ARAnchor;
import com.torrerio.hiar.ARPose;

public class AnchorNode extends Node {
    private ARAnchor anchor;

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

    /** Copies the anchor's pose into the world transform, when there is an anchor with a pose. */
    void updateFromAnchor() {
        if (anchor == null) {
            return;
        }
        ARPose pose = anchor.getPose();
        if (pose == null) {
            return;
        }
        setWorldPosition(new Vector3(pose.tx(), pose.ty(), pose.tz()));
        setWorldRotation(new Quaternion(pose.qx(), pose.qy(), pose.qz(), pose.qw()));
    }
}
