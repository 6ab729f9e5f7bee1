/*
 * A scene layer of oblique photography models (OSGB files), whose models can be moved, turned and
 * scaled as a whole to place them in an AR view.
 */
package com.torrerio.realspace;

public class Layer3DOSGBFile extends Layer3D {

    Layer3DOSGBFile(long handle) {
        super(handle);
    }

    public void setTranslation(double x, double y, double z) {
        Layer3DNative.jni_SetTranslation(getHandle(), x, y, z);
    }

    /** Rotation about the x, y and z axes, in degrees. */
    public void setARModelRotation(double x, double y, double z) {
        Layer3DNative.jni_SetRotation(getHandle(), x, y, z);
    }

    public void setARModelScale(double x, double y, double z) {
        Layer3DNative.jni_SetScale(getHandle(), x, y, z);
    }
}
