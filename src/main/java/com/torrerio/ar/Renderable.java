/*
 * How an AR object is drawn: update says whether it is to be drawn this frame (given its distance
 * in metres), draw paints it with OpenGL ES 1.x, onNotRendered is told when it was left out.
 */
package com.torrerio.ar;

import javax.microedition.khronos.opengles.GL10;

interface Renderable {
    boolean update(long timestamp, float distance, ArObject object);

    void draw(GL10 gl, Texture defaultTexture);

    void onNotRendered(double distance);
}
