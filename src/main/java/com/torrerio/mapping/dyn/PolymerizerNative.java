/*
 * Declares the static JNI entry points that Polymerizer calls. The first long argument of every
 * method except jni_New is the handle jni_New returned. The array getters fill arrays the caller
 * allocates, whose length comes from the matching count method called with the same size value.
 */
package com.torrerio.mapping.dyn;

class PolymerizerNative {
    /**
     * The private constructor prevents instances; the class only holds static native methods.
     */
    private PolymerizerNative() {

    }

    public static native long jni_New();

    public static native void jni_SetNetArithmetic(long pBoundArrayNetValues, long pNetArithmetic);

    public static native void jni_AddElement(long pBoundArrayNetValues, double sizeValue, double x, double y);

    public static native void jni_RemoveElement(long pBoundArrayNetValues, double sizeValue, double x, double y);

    public static native void jni_ResetValue(long pBoundArrayNetValues, double dScale);

    public static native void jni_GetElements(long pBoundArrayNetValues, double sizeValue, double dx[], double dy[], int userPointCount[]);

    public static native void jni_GetRect2Ds(long pBoundArrayNetValues, double sizeValue, double dLeft[], double dTop[], double dRight[], double dBottom[]);

    public static native void jni_GetRect2Ds1(long pBoundArrayNetValues, double sizeValue, double dLeft1[], double dTop1[], double dRight1[], double dBottom1[]);

    public static native int jni_GetPolymerPointsCount(long pBoundArrayNetValues, double sizeValue);

    public static native int jni_GetPolymerRect2DsCount(long pBoundArrayNetValues, double sizeValue);

    public static native int jni_GetPolymerRect2DsCount1(long pBoundArrayNetValues, double sizeValue);

    public static native void jni_Delete(long pBoundArrayNetValues);
}
