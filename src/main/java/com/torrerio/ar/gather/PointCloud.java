/*
 * The AR point cloud in the gather view's scene: up to a fixed number of points, replaced by each
 * updateCloud with the session's packed (x, y, z, confidence) floats and drawn as white points.
 */
package com.torrerio.ar.gather;

import android.graphics.Color;
import android.opengl.GLES20;

import org.rajawali3d.Object3D;
import org.rajawali3d.cameras.Camera;
import org.rajawali3d.materials.Material;
import org.rajawali3d.math.Matrix4;

import java.nio.FloatBuffer;

class PointCloud extends Object3D {
    private final int maxPoints;
    private final int floatsPerPoint;
    private final float[] vertices;

    PointCloud(int maxPoints, int floatsPerPoint) {
        this.maxPoints = maxPoints;
        this.floatsPerPoint = floatsPerPoint;
        this.vertices = new float[maxPoints * 3];
        int[] indices = new int[maxPoints];
        for (int i = 0; i < maxPoints; i++) {
            indices[i] = i;
        }
        setData(vertices, GLES20.GL_DYNAMIC_DRAW, new float[maxPoints * 3], GLES20.GL_STATIC_DRAW,
                null, GLES20.GL_STATIC_DRAW, null, GLES20.GL_STATIC_DRAW, indices, GLES20.GL_STATIC_DRAW, true);
        setDrawingMode(GLES20.GL_POINTS);
    }

    @Override
    public void render(Camera camera, Matrix4 vpMatrix, Matrix4 projMatrix, Matrix4 vMatrix, Material sceneMaterial) {
        // Materials are registered with the renderer, so the one here is made on its thread.
        if (getMaterial() == null) {
            Material material = new Material();
            material.setColor(Color.WHITE);
            setMaterial(material);
            // The renderer readies the material for the next frame.
            return;
        }
        super.render(camera, vpMatrix, projMatrix, vMatrix, sceneMaterial);
    }

    /** Shows the first numPoints points of the buffer (at most the capacity). */
    void updateCloud(int numPoints, FloatBuffer pointBuffer) {
        int count = Math.min(numPoints, maxPoints);
        for (int i = 0; i < count; i++) {
            int base = i * floatsPerPoint;
            vertices[i * 3] = pointBuffer.get(base);
            vertices[i * 3 + 1] = pointBuffer.get(base + 1);
            vertices[i * 3 + 2] = pointBuffer.get(base + 2);
        }
        mGeometry.setNumIndices(count);
        mGeometry.changeBufferData(mGeometry.getVertexBufferInfo(), FloatBuffer.wrap(vertices, 0, count * 3), 0, count * 3);
    }
}
