/*
 * Stand-in for the AR scene graph library's box collision shape (com.google.are.sceneform is not
 * served by any registry): an axis-aligned box given by its size and centre in a node's space, with
 * a real ray-box test.
 */
package com.google.are.sceneform.collision;

import com.google.are.sceneform.math.Vector3;

public class Box extends CollisionShape {
    private final Vector3 size = Vector3.one();
    private final Vector3 center = Vector3.zero();

    /** A unit box around the origin. */
    public Box() {
    }

    public Box(Vector3 size) {
        this(size, Vector3.zero());
    }

    public Box(Vector3 size, Vector3 center) {
        this.size.set(size);
        this.center.set(center);
    }

    public Vector3 getSize() {
        return new Vector3(size);
    }

    public void setSize(Vector3 size) {
        this.size.set(size);
    }

    public Vector3 getCenter() {
        return new Vector3(center);
    }

    public void setCenter(Vector3 center) {
        this.center.set(center);
    }

    /** Half the size along each axis. */
    public Vector3 getExtents() {
        return size.scaled(0.5f);
    }

    @Override
    public float rayIntersection(Ray ray) {
        Vector3 o = ray.getOrigin();
        Vector3 d = ray.getDirection();
        float[] origin = {o.x - center.x, o.y - center.y, o.z - center.z};
        float[] dir = {d.x, d.y, d.z};
        float[] half = {size.x / 2, size.y / 2, size.z / 2};
        float tMin = Float.NEGATIVE_INFINITY;
        float tMax = Float.POSITIVE_INFINITY;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(dir[i]) < 1e-9f) {
                if (origin[i] < -half[i] || origin[i] > half[i]) {
                    return -1;
                }
            } else {
                float t1 = (-half[i] - origin[i]) / dir[i];
                float t2 = (half[i] - origin[i]) / dir[i];
                tMin = Math.max(tMin, Math.min(t1, t2));
                tMax = Math.min(tMax, Math.max(t1, t2));
            }
        }
        if (tMax < tMin || tMax < 0) {
            return -1;
        }
        return Math.max(tMin, 0);
    }
}
