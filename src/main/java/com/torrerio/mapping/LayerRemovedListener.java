/*
 * Told when a layer is removed from a map's layer collection.
 */
package com.torrerio.mapping;

public interface LayerRemovedListener {

    void layerRemoved(LayerRemovedEvent layerRemovedEvent);
}
