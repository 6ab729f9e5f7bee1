/*
 * Told each time a map control has refreshed its map, so views laid over the map (callouts,
 * overlays, thumbnails of the map) can follow it.
 */
package com.torrerio.mapping;

/**
 * Listener of map refreshes, registered with setRefreshListener on the map controls.
 */
public interface RefreshListener {
    /**
     * Called after the map has been drawn again.
     */
    void mapRefresh();
}
