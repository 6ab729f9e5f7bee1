/*
 * JNI declarations of the engine's symbols, used by Symbol.
 */
package com.torrerio.data;

import android.graphics.Bitmap;

class SymbolNative {

    private SymbolNative() {
    }

    public static native String jni_GetName(long handle);

    public static native boolean jni_Draw(long handle, Bitmap bitmap, int backColor);
}
