/*
 * What the AR device saw at one update of the session: the camera, the light, the feature points,
 * the reference images seen, and hit tests from screen points. Wraps the AR Engine SDK's frame.
 */
package com.torrerio.hiar;

import android.media.Image;
import android.view.MotionEvent;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ARFrame {

    private final com.huawei.hiar.ARFrame mFrame;

    ARFrame(com.huawei.hiar.ARFrame frame) {
        mFrame = frame;
    }

    public ARCamera getCamera() {
        return new ARCamera(mFrame.getCamera());
    }

    public ARLightEstimate getLightEstimate() {
        return new ARLightEstimate(mFrame.getLightEstimate());
    }

    public ARPointCloud acquirePointCloud() {
        return new ARPointCloud(mFrame.acquirePointCloud());
    }

    /** Whether the display's size or rotation changed since the last frame. */
    public boolean hasDisplayGeometryChanged() {
        return mFrame.hasDisplayGeometryChanged();
    }

    /** Maps the screen's texture coordinates onto the camera image as the display shows it. */
    public void transformDisplayUvCoords(FloatBuffer uvCoords, FloatBuffer outUvCoords) {
        mFrame.transformDisplayUvCoords(uvCoords, outUvCoords);
    }

    /** The camera image of the frame, or null when there is none; the caller closes it. */
    public Image acquireCameraImage() {
        return mFrame.acquireCameraImage();
    }

    /** The reference images seen in this frame. */
    public Collection<ARAugmentedImage> getUpdatedAugmentedImage() {
        List<ARAugmentedImage> images = new ArrayList<>();
        for (com.huawei.hiar.ARAugmentedImage image
                : mFrame.getUpdatedTrackables(com.huawei.hiar.ARAugmentedImage.class)) {
            images.add(new ARAugmentedImage(image));
        }
        return images;
    }

    /** What a ray from the camera through the touched screen point meets, nearest first. */
    public List<ARHitResult> hitTest(MotionEvent event) {
        List<ARHitResult> hits = new ArrayList<>();
        for (com.huawei.hiar.ARHitResult hit : mFrame.hitTest(event)) {
            hits.add(new ARHitResult(hit));
        }
        return hits;
    }
}
