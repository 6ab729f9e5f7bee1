/*
 * Lets the realspace package convert between enum constants and the engine's values through
 * com.torrerio.data.Enum.
 */
package com.torrerio.realspace;

abstract class InternalEnum extends com.torrerio.data.Enum {
    private InternalEnum() {
        super(0, 0);
    }

    static int getUGCValue(com.torrerio.data.Enum value) {
        return com.torrerio.data.Enum.internalGetUGCValue(value);
    }

    static com.torrerio.data.Enum parseUGCValue(Class enumClass, int ugcValue) {
        return com.torrerio.data.Enum.internalParseUGCValue(enumClass, ugcValue);
    }
}
