/*
 * Declares the static JNI entry points of native scene layers that Layer3D and its subclasses call.
 */
package com.torrerio.realspace;

class Layer3DNative {
    /**
     * The private constructor prevents instances; the class only holds static native methods.
     */
    private Layer3DNative() {

    }

    public static native int jni_GetType(long handle);

    public static native String jni_GetName(long handle);

    public static native boolean jni_GetVisible(long handle);

    public static native void jni_SetVisible(long handle, boolean visible);

    public static native boolean jni_GetSelectable(long handle);

    public static native void jni_SetSelectable(long handle, boolean selectable);

    public static native void jni_SetTranslation(long handle, double x, double y, double z);

    public static native void jni_SetRotation(long handle, double x, double y, double z);

    public static native void jni_SetScale(long handle, double x, double y, double z);

    public static native Object jni_GetFieldValueOfSelectedObject(long handle, int index);

    public static native Object jni_GetFieldValueOfSelectedObjectByName(long handle, String name);
}
