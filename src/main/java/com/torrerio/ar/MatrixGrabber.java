/*
 * Reads the current modelview and projection matrices from OpenGL ES 1.x, for projecting between
 * the world and the screen (GLU.gluProject and gluUnProject).
 */
package com.torrerio.ar;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

class MatrixGrabber {
    final float[] mModelView = new float[16];
    final float[] mProjection = new float[16];

    void getCurrentState(GL10 gl) {
        if (gl instanceof GL11) {
            ((GL11) gl).glGetFloatv(GL11.GL_MODELVIEW_MATRIX, mModelView, 0);
            ((GL11) gl).glGetFloatv(GL11.GL_PROJECTION_MATRIX, mProjection, 0);
        }
    }
}
