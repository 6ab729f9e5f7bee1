/*
 * Stand-in for the AR scene graph library's collision shape (com.google.are.sceneform is not
 * served by any registry): a shape in a node's local space that a ray can be tested against.
 */
package com.google.are.sceneform.collision;

public abstract class CollisionShape {
    /**
     * The distance along {@code ray} (in the shape's space) at which the ray enters the shape, or
     * a negative value when it misses.
     */
    public abstract float rayIntersection(Ray ray);
}
