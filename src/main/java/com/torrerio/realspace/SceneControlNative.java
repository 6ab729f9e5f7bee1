/*
 * Declares the static JNI entry points of the native engine that SceneControl calls.
 * The first long of each method is the native object's handle; array arguments are filled by
 * the engine. Under the engine's stand-in every method returns its type's default value.
 */
package com.torrerio.realspace;

import android.content.res.AssetManager;
import android.view.Surface;

/**
 * Methods that take a handle act on one native control; the touch, size, window, frame, dpi,
 * asset-manager and widget-snap calls take no handle, so Java names no control object when it
 * makes them.
 */
class SceneControlNative {
    /**
     * The private constructor prevents instances; the class only holds static native methods.
     */
    private SceneControlNative() {

    }

    /**
     * The anchor's transform travels as a float array, the same form the AR camera view and
     * projection calls use.
     */
    public static native void jni_AddARAnchorMatrix(long handle, float[] matrix);

    public static native void jni_Delete(long handle);

    public static native void jni_DisplayDistanceOrArea(long handle, double[] x, double[] y, double[] z);

    /**
     * The action is an int engine value, the form InternalEnum.getUGCValue gives for an Action3D
     * constant; jni_SetAction takes the same form.
     */
    public static native int jni_GetAction(long handle);

    public static native boolean jni_GetIsStatusBarVisible(long handle);

    /**
     * The scene comes back as a long, the kind of handle Scene.createInstance wraps together with
     * its SceneControl.
     */
    public static native long jni_GetScene(long handle);

    public static native int jni_GetTextureID(long handle);

    public static native boolean jni_IsNavigationControlVisible(long handle);

    public static native void jni_MobileDevicesOnOneFingerTouchDown(int x, int y);

    public static native void jni_MobileDevicesOnOneFingerTouchUp(int x, int y);

    /**
     * Passes the SceneControl object itself, so native code gets a Java reference to it, along
     * with a scene type and a tablet flag.
     */
    public static native long jni_New(SceneControl sceneControl, int sceneType, boolean isTablet);

    public static native void jni_OnOneFingerTouchDown(int x, int y);

    public static native void jni_OnOneFingerTouchMove(int x, int y);

    public static native void jni_OnOneFingerTouchUp(int x, int y);

    public static native void jni_OnSize(int width, int height);

    public static native void jni_OnTwoFingerTouchDown(int x, int y, int x1, int y1);

    public static native void jni_OnTwoFingerTouchMove(int x, int y, int x1, int y1);

    public static native void jni_OnTwoFingerTouchUp(int x, int y, int x1, int y1);

    /**
     * Takes only the SceneControl, with no scene type or tablet flag.
     */
    public static native long jni_ReNew(SceneControl sceneControl);

    public static native void jni_RenderFrame();

    /**
     * Takes a String and no handle, while jni_SaveWindow gives a String from a handle.
     */
    public static native void jni_ResetWindow(String sceneInfo);

    public static native String jni_SaveWindow(long handle);

    public static native void jni_SetARCameraProj(long handle, float[] matrix);

    public static native void jni_SetARCameraView(long handle, float[] matrix);

    /**
     * Sends one plane per call, named by planeId: its vertex arrays, a float matrix, an index
     * array with bufferLength, a colour array, a visibility flag and the polygon as floats.
     */
    public static native void jni_SetARPlane(long handle, double[] vertexLocation, double[] vertexScreenPosition, double[] vertexAmbient, double[] vertexDiffuse, float[] matrix, int[] indices, int bufferLength, int planeId, double[] planeColor, boolean isVisible, float[] polygon);

    public static native void jni_SetARRenderBackground(long handle, boolean isAROverlayMode);

    /**
     * Rotation, scale and translation each go as three doubles, one per axis, in separate calls.
     */
    public static native void jni_SetARRotation(long handle, double rotX, double rotY, double rotZ);

    public static native void jni_SetARScale(long handle, double scaleX, double scaleY, double scaleZ);

    public static native void jni_SetARTranslation(long handle, double transX, double transY, double transZ);

    public static native void jni_SetAction(long handle, int action);

    public static native void jni_SetAssetManager(AssetManager assetManager);

    public static native void jni_SetDpi(int dpi);

    public static native void jni_SetIsStatusBarVisible(long handle, boolean visible);

    public static native void jni_SetNavigationControlVisible(long handle, boolean visible);

    public static native void jni_SetWidgetSnap(boolean p0);

    public static native void jni_SetWindow(Surface surface);

    /**
     * Starting and stopping the AR render share this one call through the start flag, unlike
     * jni_StartRender and jni_StopRender.
     */
    public static native void jni_StartARRender(long handle, boolean start);

    public static native void jni_StartRender(long handle);

    public static native void jni_StopRender(long handle);
}
