/*
 * Told when the layers of a map change: added, removed, moved or regrouped.
 */
package com.torrerio.mapping;

public interface LayersStateListener {

    void layerAdded(Layer layer);

    void layerRemoved(Layer layer);

    void layerCaptionChanged(Layer layer, String oldCaption, String newCaption);

    void layerVisiableChanged(Layer layer, boolean visible);

    void layerEditableChanged(Layer layer, boolean editable);
}
