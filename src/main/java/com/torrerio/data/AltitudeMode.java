/*
 * How a 3D geometry's heights are read: on the ground, relative to the ground, or absolute.
 */
package com.torrerio.data;

public class AltitudeMode extends Enum {

    protected AltitudeMode(int value, int ugcValue) {
        super(value, ugcValue);
    }

    public static final AltitudeMode CLAMP_TO_GROUND = new AltitudeMode(0, 0);
    public static final AltitudeMode RELATIVE_TO_GROUND = new AltitudeMode(1, 1);
    public static final AltitudeMode ABSOLUTE = new AltitudeMode(2, 2);
}
