/*
 * A walked route in the gather view's 3D scene: the committed camera positions as a line strip,
 * plus an optional temporary end point (the rubber band to the camera while points are added by
 * touch). getTotalLength is the summed length of the committed segments; savePoseData hands the
 * committed points out as x, y, z in the AR session's axes. The line's vertices (and its
 * material) are made on the render thread when they have changed.
 */
package com.torrerio.ar.gather;

import android.opengl.GLES20;

import com.torrerio.data.Point3D;

import org.rajawali3d.Object3D;
import org.rajawali3d.cameras.Camera;
import org.rajawali3d.materials.Material;
import org.rajawali3d.math.Matrix4;
import org.rajawali3d.math.vector.Vector3;

import java.util.ArrayList;

class Trajectory extends Object3D {
    private final ArrayList<Vector3> points = new ArrayList<>();
    private Vector3 tempPoint = null;
    private double totalLength = 0;
    private boolean dirty = false;
    private final int color;

    Trajectory(int color, float thickness) {
        this.color = color;
        setDrawingMode(drawingMode());
    }

    /** The primitive the vertices are drawn as. */
    int drawingMode() {
        return GLES20.GL_LINE_STRIP;
    }

    /** Commits a vertex; a repeat of the last one is skipped. */
    public synchronized void addSegmentTo(Vector3 position) {
        tempPoint = null;
        dirty = true;
        if (!points.isEmpty()) {
            Vector3 last = points.get(points.size() - 1);
            double length = last.distanceTo(position);
            if (length == 0) {
                return;
            }
            totalLength += length;
        }
        points.add(new Vector3(position));
        dirty = true;
    }

    /** Moves the temporary end point, which is drawn but neither saved nor measured. */
    public synchronized void addTempSegmentTo(Vector3 position) {
        tempPoint = new Vector3(position);
        dirty = true;
    }

    /** Drops the temporary end point. */
    public synchronized void stopLocation() {
        tempPoint = null;
        dirty = true;
    }

    public synchronized void savePoseData(ArrayList<Point3D> out) {
        for (Vector3 p : points) {
            out.add(new Point3D(p.x, p.y, p.z));
        }
    }

    public synchronized void clearPoseData() {
        points.clear();
        tempPoint = null;
        totalLength = 0;
        dirty = true;
    }

    public synchronized double getTotalLength() {
        return totalLength;
    }

    @Override
    public void render(Camera camera, Matrix4 vpMatrix, Matrix4 projMatrix, Matrix4 vMatrix, Material sceneMaterial) {
        synchronized (this) {
            // Materials are registered with the renderer, so they are made on its thread.
            if (getMaterial() == null) {
                Material material = new Material();
                material.setColor(color);
                setMaterial(material);
                // The renderer readies the material for the next frame.
                return;
            }
            if (dirty) {
                upload();
                dirty = false;
            }
        }
        if (getGeometry().getNumVertices() > 0) {
            super.render(camera, vpMatrix, projMatrix, vMatrix, sceneMaterial);
        }
    }

    private void upload() {
        int count = points.size() + (tempPoint == null ? 0 : 1);
        float[] vertices = new float[count * 3];
        float[] normals = new float[count * 3];
        int[] indices = new int[count];
        for (int i = 0; i < count; i++) {
            Vector3 p = i < points.size() ? points.get(i) : tempPoint;
            vertices[i * 3] = (float) p.x;
            vertices[i * 3 + 1] = (float) p.y;
            vertices[i * 3 + 2] = (float) p.z;
            normals[i * 3 + 1] = 1;
            indices[i] = i;
        }
        if (getGeometry().getNumVertices() > 0) {
            // The previous buffers are freed before the new ones are made.
            getGeometry().destroy();
        }
        setData(vertices, normals, null, null, indices, true);
    }
}
