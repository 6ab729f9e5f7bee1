/*
 * Stand-in for the AR scene graph library's shape factory (com.google.are.sceneform is not served
 * by any registry): makes cube, sphere and cylinder model renderables with one material and a
 * collision box that bounds the shape. No mesh is built or drawn.
 */
package com.google.are.sceneform.rendering;

import com.google.are.sceneform.collision.Box;
import com.google.are.sceneform.math.Vector3;

import java.util.Collections;

public final class ShapeFactory {
    private ShapeFactory() {
    }

    public static ModelRenderable makeCube(Vector3 size, Vector3 center, Material material) {
        return make(new Box(size, center), material);
    }

    public static ModelRenderable makeSphere(float radius, Vector3 center, Material material) {
        return make(new Box(new Vector3(2 * radius, 2 * radius, 2 * radius), center), material);
    }

    /** A cylinder standing along y. */
    public static ModelRenderable makeCylinder(float radius, float height, Vector3 center,
                                               Material material) {
        return make(new Box(new Vector3(2 * radius, height, 2 * radius), center), material);
    }

    private static ModelRenderable make(Box bounds, Material material) {
        ModelRenderable model = ModelRenderable.fromDefinition(RenderableDefinition.builder()
                .setSubmeshes(Collections.singletonList(
                        RenderableDefinition.Submesh.builder().setMaterial(material).build()))
                .build());
        model.setCollisionShape(bounds);
        return model;
    }
}
