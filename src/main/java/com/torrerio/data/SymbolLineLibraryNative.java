/*
 * Declares static native calls that create and delete a line symbol library handle and return a
 * further handle from it.
 */
package com.torrerio.data;

class SymbolLineLibraryNative {
    private SymbolLineLibraryNative() {
		// 不提供
	}

    public static native long jni_New();
    
    public static native void jni_Delete(long handle);

	public static native long jni_GetInlineMarkerLib(long handle);

}
