/*
 * Small vector arithmetic on plain float arrays for the measuring view's GL code.
 */
package com.torrerio.ar.arcartograph;

class MathUtil {
    private MathUtil() {
    }

    /**
     * Dot product of the x, y and z components of a and b; any fourth (w) component is ignored, so
     * a point offset can be tested against a homogeneous direction.
     */
    static float pointMultiplication(float[] a, float[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }
}
