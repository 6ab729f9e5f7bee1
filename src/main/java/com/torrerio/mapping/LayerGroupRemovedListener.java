/*
 * Told when a layer group is removed from a map's layer collection.
 */
package com.torrerio.mapping;

public interface LayerGroupRemovedListener {

    void layerGroupRemoved(LayerGroupRemovedEvent layerGroupRemovedEvent);
}
