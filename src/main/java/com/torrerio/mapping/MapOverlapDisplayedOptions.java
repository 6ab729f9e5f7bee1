/*
 * The rules by which a map hides overlapping labels and symbols. Built by the map over the native
 * options object the engine hands back.
 */
package com.torrerio.mapping;

public class MapOverlapDisplayedOptions extends InternalHandleDisposable {

    MapOverlapDisplayedOptions(long handle, boolean isDisposable) {
        setHandle(handle, isDisposable);
    }

    /**
     * The native options belong to the map, so there is nothing for the wrapper to delete.
     */
    @Override
    public void dispose() {
        clearHandle();
    }
}
