/*
 * Stand-in for the AR scene graph library's footprint selection visualizer
 * (com.google.are.sceneform is not served by any registry): would draw a footprint under the
 * selected node; nothing is drawn here.
 */
package com.google.are.sceneform.ux;

public class FootprintSelectionVisualizer implements SelectionVisualizer {
    public FootprintSelectionVisualizer() {
    }

    @Override
    public void applySelectionVisual(TransformableNode node) {
    }

    @Override
    public void removeSelectionVisual(TransformableNode node) {
    }
}
