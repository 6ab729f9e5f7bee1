/*
 * The screen layer of a map: a layer drawn in screen coordinates above the map's layers. The map
 * creates its wrapper once, over the native layer the engine hands back; the map is not kept.
 */
package com.torrerio.mapping;

public class ScreenLayer extends InternalHandle {

    private ScreenLayer(long handle, Map map) {
        setHandle(handle);
    }

    static ScreenLayer createInstance(long handle, Map map) {
        return new ScreenLayer(handle, map);
    }
}
