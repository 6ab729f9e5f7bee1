/*
 * Declares the static JNI entry points of the native 3D path parameter that
 * TransportationAnalystParameter3D calls.
 */
package com.torrerio.analyst.networkanalyst3d;

class TransportationAnalystParameter3DNative {
    /**
     * The private constructor prevents instances; the class only holds static native methods.
     */
    private TransportationAnalystParameter3DNative() {

    }

    public static native long jni_New();

    public static native void jni_Delete(long handle);

    public static native void jni_SetNodes(long handle, int[] nodes);

    public static native void jni_SetPoints(long handle, double[] x, double[] y, double[] z);

    public static native void jni_SetWeightName(long handle, String name);

    public static native void jni_SetTurnWeightField(long handle, String field);
}
