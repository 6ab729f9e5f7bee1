/*
 * Lets the spatial analyst package turn enum constants into the engine's values through
 * com.torrerio.data.Enum.
 */
package com.torrerio.analyst.spatialanalyst;

abstract class InternalEnum extends com.torrerio.data.Enum {
    private InternalEnum() {
        super(0, 0);
    }

    static int getUGCValue(com.torrerio.data.Enum value) {
        return com.torrerio.data.Enum.internalGetUGCValue(value);
    }
}
