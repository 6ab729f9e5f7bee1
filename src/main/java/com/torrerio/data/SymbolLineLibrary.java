/*
 * The library of line symbols.
 */
package com.torrerio.data;

/**
 * Creates an engine line symbol library when built; dispose frees it once, and later calls do
 * nothing.
 */
public class SymbolLineLibrary extends SymbolLibrary {

    SymbolLineLibrary() {
        super(SymbolLineLibraryNative.jni_New());
    }

    @Override
    public void dispose() {
        if (getHandle() != 0) {
            SymbolLineLibraryNative.jni_Delete(getHandle());
            setHandle(0);
        }
    }
}
