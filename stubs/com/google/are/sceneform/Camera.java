/*
 * Stand-in for the AR scene graph library's camera node (com.google.are.sceneform is not served by
 * any registry): the scene's viewpoint. Its world pose is set from the AR camera each frame; it
 * keeps a perspective projection (from the AR camera when given, else from a vertical field of
 * view and the view's size) and turns screen points into rays.
 */
package com.google.are.sceneform;

import com.google.are.sceneform.collision.Ray;
import com.google.are.sceneform.math.Vector3;

public class Camera extends Node {
    private static final float DEFAULT_VERTICAL_FOV_DEGREES = 60f;

    private static final float NEAR_CLIP_PLANE = 0.01f;

    private float farClipPlane = 30f;
    /** Projection handed in by the AR camera (column-major), or null to use the field of view. */
    private float[] projection;
    private final Scene owner;

    Camera(Scene scene) {
        owner = scene;
    }

    float getNearClipPlane() {
        return NEAR_CLIP_PLANE;
    }

    float getFarClipPlane() {
        return farClipPlane;
    }

    public void setFarClipPlane(float farClipPlane) {
        this.farClipPlane = farClipPlane;
    }

    /** Takes the projection matrix of the AR camera (16 floats, column-major). */
    void setProjectionMatrix(float[] matrix) {
        projection = matrix.clone();
    }

    private int viewWidth() {
        SceneView view = owner.getView();
        return view == null || view.getWidth() == 0 ? 1 : view.getWidth();
    }

    private int viewHeight() {
        SceneView view = owner.getView();
        return view == null || view.getHeight() == 0 ? 1 : view.getHeight();
    }

    /** The terms a, b, c, d of the projection x' = a x + c z, y' = b y + d z, w' = -z. */
    private float[] projectionTerms() {
        if (projection != null) {
            return new float[]{projection[0], projection[5], projection[8], projection[9]};
        }
        float b = (float) (1.0 / Math.tan(Math.toRadians(DEFAULT_VERTICAL_FOV_DEGREES) / 2));
        float a = b * viewHeight() / viewWidth();
        return new float[]{a, b, 0, 0};
    }

    /** The ray from the camera through the screen point (x, y) in pixels. */
    Ray screenPointToRay(float x, float y) {
        float[] p = projectionTerms();
        float ndcX = 2f * x / viewWidth() - 1f;
        float ndcY = 1f - 2f * y / viewHeight();
        Vector3 direction = new Vector3((ndcX + p[2]) / p[0], (ndcY + p[3]) / p[1], -1f);
        return new Ray(getWorldPosition(), localToWorldDirection(direction));
    }

}
