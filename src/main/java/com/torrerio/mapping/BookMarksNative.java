/*
 * Declares the static JNI entry points of the C++ engine for a map's bookmark collection: adding,
 * inserting, finding, removing and clearing bookmarks. Every method takes the native handle of the
 * object it works on first; the engine is not part of this build, so these are declarations only.
 * The class holds no state.
 */
package com.torrerio.mapping;

/**
 * Package-private, so only code in com.torrerio.mapping calls these methods.
 */
class BookMarksNative {

    /**
     * Private and empty: the class only holds static natives.
     */
    private BookMarksNative() {

    }

    public static native int jni_GetCount(long handle);

    public static native int jni_Add(long handle, long lBookMarkHandle);

    public static native boolean jni_Insert(long handle, int index, long lBookMarkHandle);

    public static native boolean jni_Set(long handle, int index, long lBookMarkHandle);

    public static native int jni_IndexOf(long handle, String bookMark);

    public static native boolean jni_Remove(long handle, int index);

    public static native boolean jni_Remove(long handle, String bookMark);

    public static native void jni_RemoveAll(long handle);

    public static native boolean jni_IsAvailableName(long handle, String name);

    public static native String jni_GetAvailableName(long handle, String name);

    public static native long jni_Get(long handle, int nCir);
}
