/*
 * Static JNI entry points for a native model addressed by long handles; the private constructor
 * stops instantiation.
 */
package com.torrerio.data;

class ModelNative {

	private ModelNative() {

	}

	public static native long jni_New();

	public static native long jni_Clone(long handle);

	public static native void jni_Delete(long handle);

	public static native boolean jni_IsEmpty(long handle);

	public static native boolean jni_FromOSGB(long handle, String id, boolean flag);
}
