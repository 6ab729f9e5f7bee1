/*
 * Declares the static JNI entry points of the C++ engine for the GPS collector: its geometry, style,
 * the points it has gathered and the dataset it writes to. Every method takes the collector's native
 * handle first; the engine is not part of this build, so these are declarations only.
 */
package com.torrerio.mapping.collector;

/**
 * Package-private, so only code in com.torrerio.mapping.collector calls these methods.
 */
class CollectorNative {

    /**
     * Private and empty: the class only holds static natives.
     */
    private CollectorNative() {

    }

}
