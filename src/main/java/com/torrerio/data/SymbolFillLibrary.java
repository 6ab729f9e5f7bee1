/*
 * The library of fill symbols.
 */
package com.torrerio.data;

/**
 * Creates an engine fill symbol library when built; dispose frees it once, and later calls do
 * nothing.
 */
public class SymbolFillLibrary extends SymbolLibrary {

    SymbolFillLibrary() {
        super(SymbolFillLibraryNative.jni_New());
    }

    @Override
    public void dispose() {
        if (getHandle() != 0) {
            SymbolFillLibraryNative.jni_Delete(getHandle());
            setHandle(0);
        }
    }
}
