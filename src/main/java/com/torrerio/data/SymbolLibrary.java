/*
 * A library of symbols of one kind (markers, lines or fills), held by the engine under its
 * handle, with its root group.
 */
package com.torrerio.data;

public abstract class SymbolLibrary extends InternalHandleDisposable {

    SymbolLibrary(long handle) {
        setHandle(handle, true);
    }

    public SymbolGroup getRootGroup() {
        return new SymbolGroup(getHandle() == 0 ? 0 : SymbolLibraryNative.jni_GetRootGroup(getHandle()));
    }
}
