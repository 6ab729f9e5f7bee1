/*
 * Bitmap checks for OpenGL ES 1.x textures, whose sides must be powers of two.
 */
package com.torrerio.ar;

import android.graphics.Bitmap;

final class Utils {
    private Utils() {
    }

    static boolean isCompatibleWithOpenGL(Bitmap bitmap) {
        return isPowerOfTwo(bitmap.getWidth()) && isPowerOfTwo(bitmap.getHeight());
    }

    /** The bitmap scaled up to the next power of two on each side. */
    static Bitmap resizeImageToPowerOfTwo(Bitmap bitmap) {
        return Bitmap.createScaledBitmap(bitmap, nextPowerOfTwo(bitmap.getWidth()),
                nextPowerOfTwo(bitmap.getHeight()), true);
    }

    private static boolean isPowerOfTwo(int n) {
        return n > 0 && (n & (n - 1)) == 0;
    }

    private static int nextPowerOfTwo(int n) {
        int p = 1;
        while (p < n) {
            p <<= 1;
        }
        return p;
    }
}
