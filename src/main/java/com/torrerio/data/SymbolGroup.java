/*
 * A group of a symbol library, held by the engine under its handle: its symbols and its child
 * groups. A group the engine does not give (handle 0) is empty.
 */
package com.torrerio.data;

public class SymbolGroup extends InternalHandle {

    SymbolGroup(long handle) {
        setHandle(handle);
    }

    public int getCount() {
        return getHandle() == 0 ? 0 : SymbolGroupNative.jni_GetCount(getHandle());
    }

    public Symbol get(int index) {
        if (index < 0 || index >= getCount()) {
            throw new IndexOutOfBoundsException(InternalResource.loadString("index", "Global_IndexOutOfBounds", "data_resources"));
        }
        return new Symbol(SymbolGroupNative.jni_GetSymbol(getHandle(), index));
    }

    public SymbolGroups getChildGroups() {
        return new SymbolGroups(getHandle() == 0 ? 0 : SymbolGroupNative.jni_GetChildGroups(getHandle()));
    }
}
