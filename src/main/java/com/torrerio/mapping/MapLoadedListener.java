/*
 * Told when a map has been loaded into a control.
 */
package com.torrerio.mapping;

public interface MapLoadedListener {

    void onMapLoaded();
}
