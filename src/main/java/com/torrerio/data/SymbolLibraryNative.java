/*
 * Gathers static native entry points that act on a symbol library named by a long handle. The
 * private constructor blocks instances, so callers must pass a live handle into each call.
 */
package com.torrerio.data;

class SymbolLibraryNative {

    private SymbolLibraryNative() {
		// 不提供
	}

    /**
     * The boolean flag is passed straight to the native side for both loading calls.
     */
    public static native boolean jni_fromFile(long handle, String path,
            boolean showProgress);

    public static native boolean jni_AppendFrom(long handle, String path,
            boolean showProgress);

    public static native boolean jni_Contains(long handle, int symbolID);

    public static native long jni_GetRootGroup(long handle);

    public static native long jni_findGroup(long handle, int symbolType);

    public static native String jni_GetLibPath(long handle);

    public static native boolean jni_SaveAs(long handle, String path);

    public static native long jni_add(long handle, long symbol);

    public static native void jni_clear(long handle);

}
