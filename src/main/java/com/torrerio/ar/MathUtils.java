/*
 * Geometry for the AR overlay: GL units to metres, a point at a given distance along a segment,
 * and the turn that makes an object face the camera.
 */
package com.torrerio.ar;

final class MathUtils {
    private MathUtils() {
    }

    /** Metres of a length in GL units (GL units are metres divided by the distance factor). */
    static float GLUnitsToMeters(float glUnits) {
        return glUnits * ARRendererAllFeature.DEFAULT_DISTANCE_FACTOR;
    }

    /**
     * Writes to out the point at distance along the segment from (x1, y1, z1) to (x2, y2, z2),
     * whose length is total.
     */
    static void linearInterpolate(double x1, double y1, double z1, double x2, double y2, double z2,
                                  double distance, double total, double[] out) {
        double t = total == 0 ? 0 : distance / total;
        out[0] = x1 + (x2 - x1) * t;
        out[1] = y1 + (y2 - y1) * t;
        out[2] = z1 + (z2 - z1) * t;
    }

    /**
     * Sets angle (degrees about x, y, z) so that an object at position faces the camera: upright,
     * turned about the vertical z axis towards the camera.
     */
    static void calcAngleFaceToCamera(Point3D position, Point3D camera, Point3D angle) {
        float dx = camera.x - position.x;
        float dy = camera.y - position.y;
        angle.x = 0;
        angle.y = 0;
        angle.z = (float) Math.toDegrees(Math.atan2(dx, -dy));
    }
}
