/*
 * An extension of the AR overlay renderer: it is set up with the world and the renderer, follows
 * the camera and the drawing distance, draws beside each AR object and after each frame, loads
 * textures of its own, and follows pause, resume and detachment.
 */
package com.torrerio.ar;

import javax.microedition.khronos.opengles.GL10;

interface GLPlugin {
    void setup(World world, ARRenderer renderer);

    void onCameraPositionChanged(Point3D position);

    void onMaxDistanceSizeChanged(float distance);

    void onDrawArObject(GL10 gl, ArObject object, Texture defaultTexture);

    void onFrameRendered(GL10 gl);

    void loadAdditionalTextures(GL10 gl);

    void onPause();

    void onResume();

    void onDetached();
}
