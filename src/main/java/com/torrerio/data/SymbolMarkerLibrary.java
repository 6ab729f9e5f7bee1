/*
 * The library of marker (point) symbols.
 */
package com.torrerio.data;

/**
 * Creates an engine marker symbol library when built; dispose frees it once, and later calls do
 * nothing.
 */
public class SymbolMarkerLibrary extends SymbolLibrary {

    SymbolMarkerLibrary() {
        super(SymbolMarkerLibraryNative.jni_New());
    }

    @Override
    public void dispose() {
        if (getHandle() != 0) {
            SymbolMarkerLibraryNative.jni_Delete(getHandle());
            setHandle(0);
        }
    }
}
