/*
 * An AR session: it runs the device's tracking with a configuration, gives a new frame on each
 * update, and makes anchors. Wraps the AR Engine SDK's session; making one throws the SDK's
 * unavailability exceptions when the AR service cannot run.
 */
package com.torrerio.hiar;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ARSession {

    final com.huawei.hiar.ARSession mSession;

    public ARSession(Context context) {
        mSession = new com.huawei.hiar.ARSession(context);
    }

    public void configure(ARConfig config) {
        mSession.configure(config.mConfig);
    }

    public void resume() {
        mSession.resume();
    }

    public void pause() {
        mSession.pause();
    }

    /** Ends the session; it cannot be resumed. */
    public void stop() {
        mSession.stop();
    }

    /** Tells the session the display's rotation and size, for the camera image and hit tests. */
    public void setDisplayGeometry(int rotation, int width, int height) {
        mSession.setDisplayGeometry(rotation, width, height);
    }

    /** The GL texture that the camera image is drawn into. */
    public void setCameraTextureName(int textureName) {
        mSession.setCameraTextureName(textureName);
    }

    /** The frame of what the device sees now. */
    public ARFrame update() {
        return new ARFrame(mSession.update());
    }

    public ARAnchor createAnchor(ARPose pose) {
        return new ARAnchor(mSession.createAnchor(pose.mPose));
    }

    /** Every plane the session has found. */
    public Collection<ARPlane> getAllPlanes() {
        List<ARPlane> planes = new ArrayList<>();
        for (com.huawei.hiar.ARPlane plane : mSession.getAllTrackables(com.huawei.hiar.ARPlane.class)) {
            planes.add(new ARPlane(plane));
        }
        return planes;
    }
}
