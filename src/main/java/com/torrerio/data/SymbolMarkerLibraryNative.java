/*
 * Declares native calls that create and delete a marker symbol library handle.
 */
package com.torrerio.data;

class SymbolMarkerLibraryNative {

    private SymbolMarkerLibraryNative() {
		// 不提供
	}

    public static native long jni_New();

    public static native void jni_Delete(long handle);
}
