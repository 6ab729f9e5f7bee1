/*
 * Exposes static native calls on a color scheme addressed by a long handle, covering its scalar
 * properties, an indexed list of key colors and XML round-tripping.
 */
package com.torrerio.data;

class ColorSchemesNative {

	/**
	 * Private, so the class serves only as a holder of static methods.
	 */
	private ColorSchemesNative()
	{
	}
    public static native String jni_GetName(long handle);
    public static native String jni_GetAuthor(long handle);
    public static native String jni_GetDescription(long handle);
    public static native int jni_GetIntervalColorCount(long handle);
    public static native int jni_GetFileType(long handle);
    public static native int jni_GetVersion(long handle);
    /**
     * File type, version and build method cross as plain ints, so callers map them to any richer
     * types.
     */
    public static native int jni_GetIntervalColorBuildMethod(long handle);
    public static native int jni_GetKeyColorCount(long handle);
    public static native void jni_SetName(long handle, String name);
    public static native void jni_SetAuthor(long handle, String author);
    public static native void jni_SetDescription(long handle, String description);
    public static native void jni_SetIntervalColorCount(long handle, int intervalColorCount);
    public static native void jni_SetFileType(long handle, int fileType);
    public static native void jni_SetVersion(long handle, int version);    
    public static native void jni_SetIntervalColorBuildMethod(long handle, int intervalColorBuildMethod);
    /**
     * Colors go in as three separate ints but come back as an int array.
     */
    public static native int[] jni_GetKeyColor(long handle, int index);
    public static native void jni_SetKeyColor(long handle, int index, int R, int G, int B);
    public static native boolean jni_InsertKeyColor(long handle, int index, int R, int G, int B);
    public static native int jni_AddKeyColor(long handle, int R, int G, int B);
    public static native boolean jni_RemoveKeyColor(long handle, int index);
    public static native void jni_ClearKeyColors(long handle);
    public static native void jni_FromXML(long handle, String xmlString);
	public static native String jni_ToXML(long handle);
	/**
	 * The only method that returns a long without taking one; jni_Delete accepts such a long.
	 */
	public static native long jni_New();
	public static native void jni_Delete(long handle);
}
