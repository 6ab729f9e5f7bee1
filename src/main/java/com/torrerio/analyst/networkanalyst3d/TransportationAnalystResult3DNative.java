/*
 * Declares the static JNI entry points of the native 3D analysis result that
 * TransportationAnalystResult3D calls.
 */
package com.torrerio.analyst.networkanalyst3d;

class TransportationAnalystResult3DNative {
    /**
     * The private constructor prevents instances; the class only holds static native methods.
     */
    private TransportationAnalystResult3DNative() {

    }

    public static native void jni_Delete(long handle);
}
