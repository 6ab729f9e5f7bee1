/*
 * Declares the static JNI entry points of the native engine that ARControl calls.
 * The first long of each method is the native object's handle; array arguments are filled by
 * the engine. Under the engine's stand-in every method returns its type's default value.
 */
package com.torrerio.realspace;

class ARControlNative {
    /**
     * The private constructor prevents instances; the class only holds static native methods.
     */
    private ARControlNative() {

    }

    public static native boolean jni_New();
}
