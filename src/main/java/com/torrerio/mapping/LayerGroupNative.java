/*
 * Declares the static JNI entry points of the C++ engine for a layer group: the layers it holds and their order. Every method takes the native
 * handle of the object it works on first; the engine is not part of this build, so these are
 * declarations only. The class holds no state.
 */
package com.torrerio.mapping;

/**
 * Package-private, so only code in com.torrerio.mapping calls these methods.
 */
class LayerGroupNative {

    /**
     * Private and empty: the class only holds static natives.
     */
    private LayerGroupNative() {

    }

}
