/*
 * Declares the native entry points for interpolation parameter objects. Each call takes the long
 * handle returned by jni_New, and getter/setter pairs read or write one parameter on that native
 * object.
 */
package com.torrerio.analyst.spatialanalyst;

class InterpolationParameterNative {
    /**
     * Creates the native object with its algorithm type and search mode passed as integer codes,
     * and returns its handle.
     */
    public static native long jni_New(int algorithmType, double resolution, int searchMode, double searchRadius, int expectedCount);

    public static native void jni_Dispose(long handle);

    public static native double jni_GetResolution(long handle);

    public static native void jni_SetResolution(long handle, double value);

    /**
     * Takes an array from the caller for native to fill with the bounds.
     */
    public static native void jni_GetBounds(long handle, double[] bounds);

    /**
     * Passes the bounds to native as a double array.
     */
    public static native void jni_SetBounds(long handle, double[] bounds);

    public static native double jni_GetSearchRadius(long handle);

    public static native void jni_SetSearchRadius(long handle, double value);

    public static native int jni_GetExpectedCount(long handle);

    public static native void jni_SetExpectedCount(long handle, int value);

    public static native int jni_GetExponent(long handle);

    public static native void jni_SetExponent(long handle, int value);

    /**
     * Takes a second native handle for the break line instead of a Java object.
     */
    public static native void jni_SetBreakLine(long handle, long breakLineHandle);

    public static native int jni_GetMaxPointCountInNode(long handle);

    public static native void jni_SetMaxPointCountInNode(long handle, int value);

    public static native int jni_GetMaxPointCountForInterpolation(long handle);

    public static native void jni_SetMaxPointCountForInterpolation(long handle, int value);

    public static native double jni_GetTension(long handle);

    public static native void jni_SetTension(long handle, double value);

    public static native double jni_GetSmooth(long handle);

    public static native void jni_SetSmooth(long handle, double value);

    public static native int jni_GetPower(long handle);

    public static native void jni_SetPower(long handle, int value);

    public static native int jni_GetVariogramMode(long handle);

    /**
     * Variogram mode passes as an integer code.
     */
    public static native void jni_SetVariogramMode(long handle, int value);

    public static native double jni_GetAngle(long handle);

    public static native void jni_SetAngle(long handle, double value);

    public static native double jni_GetRange(long handle);

    public static native void jni_SetRange(long handle, double value);

    public static native double jni_GetNugget(long handle);

    public static native void jni_SetNugget(long handle, double value);

    public static native double jni_GetSill(long handle);

    public static native void jni_SetSill(long handle, double value);

    public static native double jni_GetMean(long handle);

    public static native void jni_SetMean(long handle, double value);

    /**
     * Search mode is write-only here; no getter for it is declared.
     */
    public static native void jni_SetSearchMode(long handle, int value);
}
