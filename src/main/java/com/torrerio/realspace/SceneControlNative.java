/*
 * Declares the static JNI entry points of the native engine that SceneControl calls.
 * The first long of each method is the native object's handle; array arguments are filled by
 * the engine. Under the engine's stand-in every method returns its type's default value.
 */
package com.torrerio.realspace;

import android.content.res.AssetManager;
import android.view.Surface;

class SceneControlNative {
    /**
     * The private constructor prevents instances; the class only holds static native methods.
     */
    private SceneControlNative() {

    }

    public static native void jni_AddARAnchorMatrix(long handle, float[] p1);

    public static native void jni_Delete(long handle);

    public static native void jni_DisplayDistanceOrArea(long handle, double[] p1, double[] p2, double[] p3);

    public static native int jni_GetAction(long handle);

    public static native boolean jni_GetIsStatusBarVisible(long handle);

    public static native long jni_GetScene(long handle);

    public static native int jni_GetTextureID(long handle);

    public static native boolean jni_IsNavigationControlVisible(long handle);

    public static native void jni_MobileDevicesOnOneFingerTouchDown(int p0, int p1);

    public static native void jni_MobileDevicesOnOneFingerTouchUp(int p0, int p1);

    public static native long jni_New(SceneControl p0, int p1, boolean p2);

    public static native void jni_OnOneFingerTouchDown(int p0, int p1);

    public static native void jni_OnOneFingerTouchMove(int p0, int p1);

    public static native void jni_OnOneFingerTouchUp(int p0, int p1);

    public static native void jni_OnSize(int p0, int p1);

    public static native void jni_OnTwoFingerTouchDown(int p0, int p1, int p2, int p3);

    public static native void jni_OnTwoFingerTouchMove(int p0, int p1, int p2, int p3);

    public static native void jni_OnTwoFingerTouchUp(int p0, int p1, int p2, int p3);

    public static native long jni_ReNew(SceneControl p0);

    public static native void jni_RenderFrame();

    public static native void jni_ResetWindow(String p0);

    public static native String jni_SaveWindow(long handle);

    public static native void jni_SetARCameraProj(long handle, float[] p1);

    public static native void jni_SetARCameraView(long handle, float[] p1);

    public static native void jni_SetARPlane(long handle, double[] p1, double[] p2, double[] p3, double[] p4, float[] p5, int[] p6, int p7, int p8, double[] p9, boolean p10, float[] p11);

    public static native void jni_SetARRenderBackground(long handle, boolean p1);

    public static native void jni_SetARRotation(long handle, double p1, double p2, double p3);

    public static native void jni_SetARScale(long handle, double p1, double p2, double p3);

    public static native void jni_SetARTranslation(long handle, double p1, double p2, double p3);

    public static native void jni_SetAction(long handle, int p1);

    public static native void jni_SetAssetManager(AssetManager p0);

    public static native void jni_SetDpi(int p0);

    public static native void jni_SetIsStatusBarVisible(long handle, boolean p1);

    public static native void jni_SetNavigationControlVisible(long handle, boolean p1);

    public static native void jni_SetWidgetSnap(boolean p0);

    public static native void jni_SetWindow(Surface p0);

    public static native void jni_StartARRender(long handle, boolean p1);

    public static native void jni_StartRender(long handle);

    public static native void jni_StopRender(long handle);
}
