/*
 * Stand-in for the AR scene graph library's footprint selection visualizer
 * (com.google.are.sceneform is not served by any registry): would draw a footprint under the
 * selected node; here it only remembers which node carries the selection mark.
 */
package com.google.are.sceneform.ux;

public class FootprintSelectionVisualizer implements SelectionVisualizer {
    private TransformableNode markedNode;

    public FootprintSelectionVisualizer() {
    }

    @Override
    public void applySelectionVisual(TransformableNode node) {
        markedNode = node;
    }

    @Override
    public void removeSelectionVisual(TransformableNode node) {
        if (markedNode == node) {
            markedNode = null;
        }
    }

    /** The node that shows the selection mark, or null. */
    public TransformableNode getMarkedNode() {
        return markedNode;
    }
}
