/*
 * Stand-in for the AR scene graph library's ray (com.google.are.sceneform is not served by any
 * registry): an origin and a direction, and the point at a distance along it.
 */
package com.google.are.sceneform.collision;

import com.google.are.sceneform.math.Vector3;

public class Ray {
    private final Vector3 origin = new Vector3();
    private final Vector3 direction = Vector3.forward();

    public Ray() {
    }

    /** The direction is stored normalized. */
    public Ray(Vector3 origin, Vector3 direction) {
        setOrigin(origin);
        setDirection(direction);
    }

    public Vector3 getOrigin() {
        return new Vector3(origin);
    }

    public void setOrigin(Vector3 origin) {
        this.origin.set(origin);
    }

    public Vector3 getDirection() {
        return new Vector3(direction);
    }

    public void setDirection(Vector3 direction) {
        this.direction.set(direction.normalized());
    }

    public Vector3 getPoint(float distance) {
        return Vector3.add(origin, direction.scaled(distance));
    }
}
