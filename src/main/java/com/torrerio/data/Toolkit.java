/*
 * Small numeric helpers of the library: the zero test used for doubles, the angle between two
 * lines, and the last error the engine reported.
 */
package com.torrerio.data;

public class Toolkit {

    /** Values closer to zero than this count as zero. */
    static final double ZERO = 1e-10;

    private Toolkit() {
    }

    public static boolean isZero(double value) {
        return Math.abs(value) < ZERO;
    }

    /**
     * The angle in degrees (0 to 180) between the line from start1 to end1 and the line from
     * start2 to end2; 0 when either line has no length.
     */
    public static double calcAngleWithLines(Point start1, Point end1, Point start2, Point end2) {
        double x1 = end1.getX() - start1.getX();
        double y1 = end1.getY() - start1.getY();
        double x2 = end2.getX() - start2.getX();
        double y2 = end2.getY() - start2.getY();
        double len = Math.hypot(x1, y1) * Math.hypot(x2, y2);
        if (isZero(len)) {
            return 0;
        }
        double cos = Math.max(-1, Math.min(1, (x1 * x2 + y1 * y2) / len));
        return Math.toDegrees(Math.acos(cos));
    }

    /**
     * The last error the engine reported since clearErrors, or "".
     */
    public static String getLastError() {
        String error = ToolkitNative.jni_GetLastError();
        return error == null ? "" : error;
    }

    public static void clearErrors() {
        ToolkitNative.jni_ClearErrors();
    }
}
