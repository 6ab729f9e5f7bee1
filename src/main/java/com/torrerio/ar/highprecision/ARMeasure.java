/*
 * Holds measurement mode codes and small geometry helpers that work on float arrays: the angle
 * between two vectors, the distance between two points, a cross product and a polygon area. Only
 * the distance helper can be reached from outside, through getLength.
 */
package com.torrerio.ar.highprecision;

/**
 * 高精度测量
 */
class ARMeasure {

    /**
     * Mode codes 0 to 3 stand for point-to-point distance, point-to-device distance, three-point
     * angle and polygon area.
     */
    public static int ARMEASURE_MODE_DISTANCE_POINT_TO_POINT = 0;

    public static int ARMEASURE_MODE_DISTANCE_POINT_TO_DEVICE =1;

    public static int ARMEASURE_MODE_ANGLE_SIMPLE_3POINTS = 2;

    public static int ARMEASURE_MODE_AREA_SIMPLE_POLYGON = 3;

    /**
     * Returns the angle in degrees as acos of the dot product over the product of the lengths,
     * reading only indices 0 to 2. For a=(1,0,0) and b=(0,1,0) the dot product is 0, and acos(0)
     * gives 90. A zero-length vector makes the quotient NaN, so the result is NaN too.
     */
    private float _getAngleFrom2Vec(float[] a, float[] b) {
        double tmp;
        int i;
        float sum = 0, modul_sq_a = 0, modul_sq_b = 0;
        for (i = 0; i < 3; ++i) {
            sum += a[i] * b[i];
            modul_sq_a += a[i] * a[i];
            modul_sq_b += b[i] * b[i];
        }
        tmp = sum / (Math.sqrt(modul_sq_a) * Math.sqrt(modul_sq_b));
        return (float) Math.toDegrees(Math.acos(tmp));
    }

    //3d distance
    private static float _getDistanceFrom2Points(float[] points1, float[] points2) {
        // Adds the squared x, y and z differences in double and takes the root. For (0,0,0) and
        // (3,4,0) this is sqrt(9+16)=5.
        float tmp;
        double dis;
        tmp = points1[0] - points2[0];
        dis = Math.pow(tmp, 2);

        tmp = points1[1] - points2[1];
        dis += Math.pow(tmp, 2);

        tmp = points1[2] - points2[2];
        dis += Math.pow(tmp, 2);

        return (float) Math.sqrt(dis);
    }

    /** 矢量叉乘 a=[x1,y1,z1];b=[x2,y2,z2];
     *  c=a*b=[y1*z2-z1*y2,z1*x2-x1*z2,x1*y2-y1*x2].*/
    private void _crossProduct(float[] a, float[] b, float[] c) {
        /*y1*z2-z1*y2*/
        c[1 - 1] = a[1] * b[2] - a[2] * b[1];
        /*z1*x2-x1*z2*/
        c[2 - 1] = a[2] * b[0] - a[0] * b[2];
        /* x1*y2 - y1*x2 */
        c[3 - 1] = a[0] * b[1] - a[1] * b[0];
    }

    /**
     * Uses the shoelace sum. The edge from vertex j to vertex i adds (xj+xi)(yj-yi), and j starts
     * at the last vertex so the closing edge is counted. For the unit square
     * (0,0),(1,0),(1,1),(0,1) the sum is -2, which gives an area of 1. When npts is 0 the result
     * is 0.
     */
    private float _getAreaFromPolygon(float[] pts_x, float[] pts_y, int npts) {
        int i, j = npts - 1;
        float p1, p2;
        p1 = 0;
        for (i = 0; i < npts; i++) {
            p2 = (pts_x[j] + pts_x[i]) * (pts_y[j] - pts_y[i]);
            p1 += p2;
            j = i;
        }

        return (float) Math.abs(p1 / 2.0);
    }


    /**
     * Both arrays need at least three elements.
     */
    public static float getLength(float[] pts, float[] pt2) {
        return _getDistanceFrom2Points(pts, pt2);
    }

}
