/*
 * Told when a layer group is added to a map's layer collection.
 */
package com.torrerio.mapping;

public interface LayerGroupAddedListener {

    void layerGroupAdded(LayerGroupAddedEvent layerGroupAddedEvent);
}
