/*
 * Declares the static JNI entry points of the C++ engine for a map control's edit history: undo
 * and redo of geometry edits, batches and the history's size. Every method takes the native handle
 * of the object it works on first; the engine is not part of this build, so these are declarations
 * only. The class holds no state.
 */
package com.torrerio.mapping;

/**
 * Package-private, so only code in com.torrerio.mapping calls these methods.
 */
class EditHistoryNative {

    /**
     * Private and empty: the class only holds static natives.
     */
    private EditHistoryNative() {

    }

    public static native long jni_New();

    public static native int jni_GetCount(long handle);

    public static native void jni_Dispose(long handle);

    public static native int jni_GetCapacity(long handle);

    public static native void jni_SetCapacity(long handle, int capacity);

    public static native int jni_GetCurrentIndex(long handle);

    public static native boolean jni_CanRedo(long handle);

    public static native boolean jni_CanUndo(long handle);

    public static native boolean jni_SetEvtInfo(long handle, int value, long handle2,
                                                boolean bOnly);

    public static native boolean jni_BeginEvent(long handle);

    public static native void jni_EndEvent(long handle);

    public static native boolean jni_Redo(long handle);

    public static native boolean jni_RedoCount(long handle, int value);

    public static native boolean jni_Undo(long handle);

    public static native boolean jni_UndoCount(long handle, int value);

    public static native boolean jni_RemoveEvent(long handle, int nIndex);

    public static native boolean jni_RemoveAllEvent(long handle);

    public static native void jni_EndEventRecord(long handle, boolean value);

    public static native void jni_ModifyEventDv(long handle, int[] ids, boolean isUndo);
}
