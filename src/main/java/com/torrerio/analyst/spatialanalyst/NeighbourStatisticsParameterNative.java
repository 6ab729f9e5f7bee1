/*
 * Declares the static JNI entry points of the native engine that DensityAnalystParameter calls.
 * The first long of each method is the native object's handle; array arguments are filled by
 * the engine. Under the engine's stand-in every method returns its type's default value.
 */
package com.torrerio.analyst.spatialanalyst;

class NeighbourStatisticsParameterNative {
    /**
     * The private constructor prevents instances; the class only holds static native methods.
     */
    private NeighbourStatisticsParameterNative() {

    }

    public static native void jni_Dispose(long handle);

    public static native long jni_New();

    public static native void jni_SetAnnulusRadius(long handle, double innerRadius, double outerRadius);

    public static native void jni_SetRadius(long handle, double radius);

    public static native void jni_SetShapeType(long handle, int shapeType);

    public static native void jni_SetUnitType(long handle, int unitType);

    public static native void jni_SetWedgeAngle(long handle, double startAngle, double endAngle);

    public static native void jni_SetWidthHeight(long handle, double width, double height);
}
