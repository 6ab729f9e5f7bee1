/*
 * The device marker in the gather view's scene: three coloured axis lines (x red, y green, z blue,
 * half a metre each) from the device position, moved and turned with the camera pose.
 */
package com.torrerio.ar.gather;

import android.graphics.Color;

import org.rajawali3d.cameras.Camera;
import org.rajawali3d.materials.Material;
import org.rajawali3d.math.Matrix4;
import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.primitives.Line3D;

import java.util.Stack;

class FrustumAxes extends Line3D {
    private static final float AXIS_LENGTH = 0.5f;

    FrustumAxes(float thickness) {
        super(axes(), thickness, new int[]{Color.RED, Color.RED, Color.GREEN, Color.GREEN, Color.BLUE, Color.BLUE});
    }

    @Override
    public void render(Camera camera, Matrix4 vpMatrix, Matrix4 projMatrix, Matrix4 vMatrix, Material sceneMaterial) {
        // Materials are registered with the renderer, so the one here is made on its thread.
        if (getMaterial() == null) {
            Material material = new Material();
            material.useVertexColors(true);
            setMaterial(material);
            // The renderer readies the material for the next frame.
            return;
        }
        super.render(camera, vpMatrix, projMatrix, vMatrix, sceneMaterial);
    }

    private static Stack<Vector3> axes() {
        Stack<Vector3> points = new Stack<>();
        points.add(new Vector3());
        points.add(new Vector3(AXIS_LENGTH, 0, 0));
        points.add(new Vector3());
        points.add(new Vector3(0, AXIS_LENGTH, 0));
        points.add(new Vector3());
        points.add(new Vector3(0, 0, AXIS_LENGTH));
        return points;
    }
}
