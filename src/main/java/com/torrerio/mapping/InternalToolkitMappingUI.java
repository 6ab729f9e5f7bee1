/*
 * Reads and writes the engine's boolean flags that the map controls get as handles in event
 * callbacks, such as the cancel flag of a geometry being deleted or modified: a listener's answer
 * is written back through it so the engine can go on or stop.
 */
package com.torrerio.mapping;

/**
 * @hide
 */
class InternalToolkitMappingUI {

    private InternalToolkitMappingUI() {

    }

    static boolean getHandleBooleanValue(long handle) {
        return jni_GetHandleBooleanValue(handle);
    }

    static void setHandleBooleanValue(long handle, boolean value) {
        jni_SetHandleBooleanValue(handle, value);
    }

    public static native boolean jni_GetHandleBooleanValue(long handle);

    public static native void jni_SetHandleBooleanValue(long handle, boolean value);
}
