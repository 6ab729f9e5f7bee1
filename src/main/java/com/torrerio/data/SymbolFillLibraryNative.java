/*
 * JNI declarations of the engine's fill symbol library, used by SymbolFillLibrary.
 */
package com.torrerio.data;

class SymbolFillLibraryNative {

    private SymbolFillLibraryNative() {
    }

    public static native long jni_New();

    public static native void jni_Delete(long handle);
}
