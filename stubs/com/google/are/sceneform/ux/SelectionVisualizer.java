/*
 * Stand-in for the AR scene graph library's selection visualizer (com.google.are.sceneform is not
 * served by any registry): shows which transformable node is selected.
 */
package com.google.are.sceneform.ux;

public interface SelectionVisualizer {
    void applySelectionVisual(TransformableNode node);

    void removeSelectionVisual(TransformableNode node);
}
