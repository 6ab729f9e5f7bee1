/*
 * Stand-in for the AR scene graph library's renderable (com.google.are.sceneform is not served by
 * any registry): what a node shows. It holds one material per submesh and a
 * collision shape used by hit tests; nothing is drawn. Subclasses are built by builders whose
 * futures complete on the main thread.
 */
package com.google.are.sceneform.rendering;

import android.content.Context;
import android.net.Uri;

import com.google.are.sceneform.Node;
import com.google.are.sceneform.collision.CollisionShape;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;

public abstract class Renderable {
    private final ArrayList<Material> materials = new ArrayList<>();
    private CollisionShape collisionShape;

    protected Renderable() {
        materials.add(new Material());
    }

    /** Copies the materials (as copies) and collision shape of {@code other}. */
    protected Renderable(Renderable other) {
        for (Material material : other.materials) {
            materials.add(material == null ? null : material.makeCopy());
        }
        collisionShape = other.collisionShape;
    }

    public abstract Renderable makeCopy();

    /** The instance of this renderable that {@code node} shows. */
    public RenderableInstance createInstance(Node node) {
        return new RenderableInstance(node, this);
    }

    /** The material of the first submesh. */
    public Material getMaterial() {
        return materials.get(0);
    }

    public void setMaterial(Material material) {
        materials.set(0, material);
    }

    void setMaterials(java.util.List<Material> submeshMaterials) {
        materials.clear();
        materials.addAll(submeshMaterials);
        if (materials.isEmpty()) {
            materials.add(new Material());
        }
    }

    /** Would let the renderable cast shadows or not; nothing casts shadows here. */
    public void setShadowCaster(boolean shadowCaster) {
    }

    /** Frees the renderable's engine data; there is none in this stand-in. */
    public void tryDestroyData() {
    }

    public CollisionShape getCollisionShape() {
        return collisionShape;
    }

    public void setCollisionShape(CollisionShape collisionShape) {
        this.collisionShape = collisionShape;
    }

    /**
     * Collects the source of a renderable and builds it. A file or resource source must be
     * readable, or the future fails with the error.
     */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<T extends Renderable, B extends Builder<T, B>> {
        protected Context context;
        protected Uri sourceUri;
        protected int sourceResourceId;
        protected RenderableDefinition definition;
        protected boolean isFilamentGltf;

        public B setSource(Context context, Uri sourceUri) {
            this.context = context;
            this.sourceUri = sourceUri;
            return (B) this;
        }

        public B setSource(Context context, int resourceId) {
            this.context = context;
            this.sourceResourceId = resourceId;
            return (B) this;
        }

        public B setSource(RenderableDefinition definition) {
            this.definition = definition;
            return (B) this;
        }

        public B setIsFilamentGltf(boolean isFilamentGltf) {
            this.isFilamentGltf = isFilamentGltf;
            return (B) this;
        }

        public abstract CompletableFuture<T> build();
    }
}
