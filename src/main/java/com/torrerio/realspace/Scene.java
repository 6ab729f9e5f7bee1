/*
 * The 3D scene a SceneControl shows, an object of the native engine addressed by a handle: it opens
 * a scene of a workspace (or an online one), holds the 3D layers and the tracking layer, and moves
 * the camera. The engine renders and computes; this class forwards to it.
 */
package com.torrerio.realspace;

import com.torrerio.data.InternalHandle;
import com.torrerio.data.Workspace;

public class Scene extends InternalHandle {
    private SceneControl m_sceneControl;
    private Workspace m_workspace;
    private Layer3Ds m_layers;
    private TrackingLayer3D m_trackingLayer;

    private Scene() {
    }

    /**
     * The scene behind handle, shown by sceneControl.
     */
    static Scene createInstance(long handle, SceneControl sceneControl) {
        Scene scene = new Scene();
        scene.setHandle(handle);
        scene.m_sceneControl = sceneControl;
        return scene;
    }

    public Workspace getWorkspace() {
        return m_workspace;
    }

    /**
     * The workspace whose scenes open; null detaches it.
     */
    public void setWorkspace(Workspace workspace) {
        m_workspace = workspace;
        SceneNative.jni_SetWorkspace(getHandle(), InternalHandle.getHandle(workspace));
    }

    /**
     * Opens the scene of the workspace named name.
     */
    public boolean open(String name) {
        return SceneNative.jni_Open(getHandle(), name);
    }

    /**
     * Opens the scene name published at url.
     */
    public boolean open(String url, String name) {
        return SceneNative.jni_OpenOnline(getHandle(), url, name);
    }

    public void close() {
        SceneNative.jni_Close(getHandle());
    }

    public Layer3Ds getLayers() {
        if (m_layers == null) {
            m_layers = new Layer3Ds(SceneNative.jni_GetLayers(getHandle()));
        }
        return m_layers;
    }

    public TrackingLayer3D getTrackingLayer() {
        if (m_trackingLayer == null) {
            m_trackingLayer = new TrackingLayer3D(SceneNative.jni_GetTrackingLayer(getHandle()));
        }
        return m_trackingLayer;
    }

    public void setCamera(Camera camera) {
        SceneNative.jni_SetCamera(getHandle(), camera.getLongitude(), camera.getLatitude(), camera.getAltitude(),
                InternalEnum.getUGCValue(camera.getAltitudeMode()), camera.getHeading(), camera.getTilt());
    }

    /**
     * Puts the camera at camera's place and lets it look from there along its heading and tilt.
     */
    public void setFirstPersonCamera(Camera camera) {
        SceneNative.jni_SetFirstPersonCamera(getHandle(), camera.getLongitude(), camera.getLatitude(),
                camera.getAltitude(), InternalEnum.getUGCValue(camera.getAltitudeMode()), camera.getHeading(),
                camera.getTilt());
    }

    /**
     * Stops the camera's glide after a fling.
     */
    public void stopCameraInteria() {
        SceneNative.jni_StopCameraInertia(getHandle());
    }

    /**
     * Zooms by ratio: above 1 closer, below 1 farther.
     */
    public void zoom(double ratio) {
        SceneNative.jni_Zoom(getHandle(), ratio);
    }

    public void refresh() {
        SceneNative.jni_Refresh(getHandle());
    }

    /**
     * The colour (ARGB) shown where the scene has nothing.
     */
    public void setBackgroundColor(int color) {
        SceneNative.jni_SetBackgroundColor(getHandle(), color);
    }

    public SceneControl getSceneControl() {
        return m_sceneControl;
    }

    @Override
    protected void clearHandle() {
        super.clearHandle();
        m_layers = null;
        m_trackingLayer = null;
    }
}
