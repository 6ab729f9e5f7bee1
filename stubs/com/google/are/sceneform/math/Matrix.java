/*
 * Stand-in for the AR scene graph library's 4x4 matrix (com.google.are.sceneform is not served by
 * any registry). Sixteen floats in column-major order (element (row r, column c) at data[c * 4 + r]),
 * with the products and point transforms the AR code calls.
 */
package com.google.are.sceneform.math;

public class Matrix {
    public float[] data = new float[16];

    /** The identity matrix. */
    public Matrix() {
        data[0] = 1;
        data[5] = 1;
        data[10] = 1;
        data[15] = 1;
    }

    /** Copies the first sixteen values of {@code data} (column-major). */
    public Matrix(float[] data) {
        System.arraycopy(data, 0, this.data, 0, 16);
    }

    /** dest = lhs * rhs; dest may be one of the operands. */
    public static void multiply(Matrix lhs, Matrix rhs, Matrix dest) {
        float[] result = new float[16];
        for (int c = 0; c < 4; c++) {
            for (int r = 0; r < 4; r++) {
                float sum = 0;
                for (int k = 0; k < 4; k++) {
                    sum += lhs.data[k * 4 + r] * rhs.data[c * 4 + k];
                }
                result[c * 4 + r] = sum;
            }
        }
        System.arraycopy(result, 0, dest.data, 0, 16);
    }

}
