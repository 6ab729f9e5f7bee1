/*
 * Stand-in for the AR Engine SDK's frame (the SDK is a device and is not served): what the pretend
 * device saw at one update of the session. The camera pose is the one last set on the session;
 * hit tests cast a ray from the camera through a screen point onto the planes of the pretend
 * world. The pretend camera delivers no image.
 */
package com.huawei.hiar;

import android.media.Image;
import android.view.MotionEvent;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ARFrame {

    private final ARCamera camera;
    private final long timestamp;
    private final boolean displayGeometryChanged;
    private final List<ARTrackable> trackables;

    ARFrame(ARCamera camera, long timestamp, boolean displayGeometryChanged, List<ARTrackable> trackables) {
        this.camera = camera;
        this.timestamp = timestamp;
        this.displayGeometryChanged = displayGeometryChanged;
        this.trackables = trackables;
    }

    public ARCamera getCamera() {
        return camera;
    }
    public boolean hasDisplayGeometryChanged() {
        return displayGeometryChanged;
    }

    /** The pretend display is not rotated or cropped: the coordinates are copied as they are. */
    public void transformDisplayUvCoords(FloatBuffer uvCoords, FloatBuffer outUvCoords) {
        outUvCoords.duplicate().put(uvCoords.duplicate());
    }

    public ARLightEstimate getLightEstimate() {
        return new ARLightEstimate(ARLightEstimate.State.VALID, 1f);
    }

    public ARPointCloud acquirePointCloud() {
        return new ARPointCloud(new float[0], timestamp);
    }

    /** The pretend camera delivers no image: always null. */
    public Image acquireCameraImage() {
        return null;
    }

    /** The trackables of that type seen in this frame. */
    public <T extends ARTrackable> Collection<T> getUpdatedTrackables(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (ARTrackable t : trackables) {
            if (type.isInstance(t)) {
                list.add(type.cast(t));
            }
        }
        return list;
    }

    public List<ARHitResult> hitTest(MotionEvent event) {
        return hitTest(event.getX(), event.getY());
    }

    /**
     * Casts a ray from the camera through the screen point (x, y) (pixels of the display geometry)
     * and returns where it meets the planes, nearest first.
     */
    public List<ARHitResult> hitTest(float x, float y) {
        List<ARHitResult> hits = new ArrayList<>();
        if (camera.getTrackingState() != ARTrackable.TrackingState.TRACKING) {
            return hits;
        }
        float w = camera.getWidth() > 0 ? camera.getWidth() : 1;
        float h = camera.getHeight() > 0 ? camera.getHeight() : 1;
        float ndcX = camera.getWidth() > 0 ? 2 * x / w - 1 : 0;
        float ndcY = camera.getHeight() > 0 ? 1 - 2 * y / h : 0;
        float tan = (float) Math.tan(Math.toRadians(ARCamera.FOV_Y_DEGREES) / 2);
        ARPose pose = camera.getPose();
        float[] dir = pose.rotateVector(new float[]{ndcX * tan * camera.aspect(), ndcY * tan, -1});
        float[] origin = pose.getTranslation();
        for (ARTrackable t : trackables) {
            if (!(t instanceof ARPlane)) {
                continue;
            }
            ARPlane plane = (ARPlane) t;
            ARPose center = plane.getCenterPose();
            float[] n = center.rotateVector(new float[]{0, 1, 0});
            float[] c = center.getTranslation();
            float denom = dot(dir, n);
            if (Math.abs(denom) < 1e-6f) {
                continue;
            }
            float s = (dot(c, n) - dot(origin, n)) / denom;
            if (s <= 0) {
                continue;
            }
            float[] p = {origin[0] + s * dir[0], origin[1] + s * dir[1], origin[2] + s * dir[2]};
            ARPose hitPose = new ARPose(p, center.getRotationQuaternion());
            if (plane.isPoseInPolygon(hitPose)) {
                float dist = (float) Math.sqrt(sq(p[0] - origin[0]) + sq(p[1] - origin[1]) + sq(p[2] - origin[2]));
                hits.add(new ARHitResult(hitPose, plane, dist));
            }
        }
        Collections.sort(hits, new Comparator<ARHitResult>() {
            @Override
            public int compare(ARHitResult a, ARHitResult b) {
                return Float.compare(a.getDistance(), b.getDistance());
            }
        });
        return hits;
    }

    private static float dot(float[] a, float[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    private static float sq(float v) {
        return v * v;
    }
}
