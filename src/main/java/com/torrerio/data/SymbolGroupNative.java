/*
 * JNI declarations of the engine's symbol groups, used by SymbolGroup and SymbolGroups.
 */
package com.torrerio.data;

class SymbolGroupNative {

    private SymbolGroupNative() {
    }

    public static native int jni_GetCount(long handle);

    public static native long jni_GetSymbol(long handle, int index);

    public static native long jni_GetChildGroups(long handle);

    public static native boolean jni_RemoveChild(long groupsHandle, String name, boolean moveSymbolsToParent);
}
