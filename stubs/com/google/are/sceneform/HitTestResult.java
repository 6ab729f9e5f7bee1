/*
 * Stand-in for the AR scene graph library's hit-test result (com.google.are.sceneform is not
 * served by any registry): the node a ray hit, if any, the distance along the ray and the world
 * point of the hit.
 */
package com.google.are.sceneform;

import com.google.are.sceneform.math.Vector3;

public class HitTestResult {
    private Node node;
    private float distance = Float.MAX_VALUE;
    private final Vector3 point = new Vector3();

    public HitTestResult() {
    }

    HitTestResult(Node node, float distance, Vector3 point) {
        this.node = node;
        this.distance = distance;
        this.point.set(point);
    }

    /** The node hit, or null when the ray hit none. */
    public Node getNode() {
        return node;
    }

    public float getDistance() {
        return distance;
    }

    public Vector3 getPoint() {
        return new Vector3(point);
    }

}
