/*
 * Stand-in for the AR scene graph library's renderable instance (com.google.are.sceneform is not
 * served by any registry): a renderable as attached to one node, with the glTF asset (and its
 * animator) of a model renderable.
 */
package com.google.are.sceneform.rendering;

import com.google.android.filament.gltfio.FilamentAsset;
import com.google.are.sceneform.Node;

public class RenderableInstance {
    private final Node node;
    private final Renderable renderable;

    RenderableInstance(Node node, Renderable renderable) {
        this.node = node;
        this.renderable = renderable;
    }

    public Node getNode() {
        return node;
    }

    public Renderable getRenderable() {
        return renderable;
    }

    /** The model's glTF asset, or null for renderables that are not glTF models. */
    public FilamentAsset getFilamentAsset() {
        return renderable instanceof ModelRenderable
                ? ((ModelRenderable) renderable).getFilamentAsset() : null;
    }
}
