/*
 * Declares the static JNI entry points of the native engine that TransportationAnalyst3D calls.
 * The first long of each method is the native object's handle; array arguments are filled by
 * the engine. Under the engine's stand-in every method returns its type's default value.
 */
package com.torrerio.analyst.networkanalyst3d;

class TransportationAnalyst3DNative {
    /**
     * The private constructor prevents instances; the class only holds static native methods.
     */
    private TransportationAnalyst3DNative() {

    }

    public static native int[] jni_Check(long handle);

    public static native void jni_Delete(long handle, long[] p1);

    public static native long jni_FindPath(long handle, long p1, boolean p2);

    public static native boolean jni_LoadModel(long handle);

    public static native boolean jni_LoadObject(long handle, long[] p1);

    public static native boolean jni_LoadTurnModel(long handle);

    public static native long jni_New(long[] p0);

    public static native void jni_SetAnalystSettingToUGC(long handle, long p1, long p2, String[] p3, String[] p4, String[] p5, String[] p6, String[] p7, int[] p8, int[] p9, String[] p10, String[] p11, String[] p12, String[] p13, double p14, String p15);

    public static native void jni_UnLoadTurnModel(long handle);
}
