/*
 * The child groups of a symbol group, held by the engine under its handle.
 */
package com.torrerio.data;

public class SymbolGroups extends InternalHandle {

    SymbolGroups(long handle) {
        setHandle(handle);
    }

    /**
     * Removes the child group of that name; with moveSymbolsToParent its symbols go to the parent
     * group, else they are deleted. False when there is no such group.
     */
    public boolean remove(String name, boolean moveSymbolsToParent) {
        if (getHandle() == 0 || name == null) {
            return false;
        }
        return SymbolGroupNative.jni_RemoveChild(getHandle(), name, moveSymbolsToParent);
    }
}
