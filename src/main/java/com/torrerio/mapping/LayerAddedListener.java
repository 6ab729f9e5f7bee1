/*
 * Told when a layer is added to a map's layer collection.
 */
package com.torrerio.mapping;

public interface LayerAddedListener {

    void layerAdded(LayerAddedEvent layerAddedEvent);
}
