/*
 * Pixel arithmetic of the detection pipeline: NV21 (YUV420SP) camera frames to ARGB, ARGB to I420
 * for the video encoder, the byte size of a YUV420 frame, and the matrix that scales and rotates a
 * camera frame into the model's input square (and, inverted, maps boxes back).
 */
package com.torrerio.ai.env;

import android.graphics.Matrix;

public class ImageUtils {
    private static final int MAX_CHANNEL_VALUE = 262143;

    private ImageUtils() {
    }

    /** Bytes of a YUV420 frame: a full Y plane and two quarter-size chroma planes, rounded up. */
    public static int getYUVByteSize(int width, int height) {
        int ySize = width * height;
        int uvSize = ((width + 1) / 2) * ((height + 1) / 2) * 2;
        return ySize + uvSize;
    }

    /** Converts an NV21 frame (Y plane, then interleaved V and U) to ARGB pixels. */
    public static void convertYUV420SPToARGB8888(byte[] input, int width, int height, int[] output) {
        int frameSize = width * height;
        for (int j = 0, yp = 0; j < height; j++) {
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            for (int i = 0; i < width; i++, yp++) {
                int y = 0xff & input[yp];
                if ((i & 1) == 0) {
                    v = 0xff & input[uvp++];
                    u = 0xff & input[uvp++];
                }
                output[yp] = yuv2rgb(y, u, v);
            }
        }
    }

    private static int yuv2rgb(int y, int u, int v) {
        y = (y - 16) < 0 ? 0 : (y - 16);
        u -= 128;
        v -= 128;
        int y1192 = 1192 * y;
        int r = y1192 + 1634 * v;
        int g = y1192 - 833 * v - 400 * u;
        int b = y1192 + 2066 * u;
        r = Math.max(0, Math.min(MAX_CHANNEL_VALUE, r));
        g = Math.max(0, Math.min(MAX_CHANNEL_VALUE, g));
        b = Math.max(0, Math.min(MAX_CHANNEL_VALUE, b));
        return 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
    }

    /**
     * Converts ARGB pixels to I420 (Y plane, then the U and V planes at half resolution) into i420,
     * which must hold width * height * 3 / 2 bytes.
     */
    public static void conver_argb_to_i420(byte[] i420, int[] argb, int width, int height) {
        int frameSize = width * height;
        int uIndex = frameSize;
        int vIndex = frameSize + frameSize / 4;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int r = (argb[index] >> 16) & 0xff;
                int g = (argb[index] >> 8) & 0xff;
                int b = argb[index] & 0xff;
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                i420[index++] = (byte) Math.max(0, Math.min(255, y));
                if (j % 2 == 0 && i % 2 == 0 && uIndex < frameSize + frameSize / 4 && vIndex < i420.length) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    i420[uIndex++] = (byte) Math.max(0, Math.min(255, u));
                    i420[vIndex++] = (byte) Math.max(0, Math.min(255, v));
                }
            }
        }
    }

    /**
     * The matrix that maps a srcWidth x srcHeight frame, rotated by applyRotation degrees (a
     * multiple of 90), onto a dstWidth x dstHeight image; with maintainAspectRatio the larger
     * scale is used for both axes, so the image is filled and cropped rather than stretched.
     */
    public static Matrix getTransformationMatrix(int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                                                 int applyRotation, boolean maintainAspectRatio) {
        Matrix matrix = new Matrix();
        if (applyRotation != 0) {
            matrix.postTranslate(-srcWidth / 2.0f, -srcHeight / 2.0f);
            matrix.postRotate(applyRotation);
        }
        boolean transpose = (Math.abs(applyRotation) + 90) % 180 == 0;
        int inWidth = transpose ? srcHeight : srcWidth;
        int inHeight = transpose ? srcWidth : srcHeight;
        if (inWidth != dstWidth || inHeight != dstHeight) {
            float scaleX = dstWidth / (float) inWidth;
            float scaleY = dstHeight / (float) inHeight;
            if (maintainAspectRatio) {
                float scale = Math.max(scaleX, scaleY);
                matrix.postScale(scale, scale);
            } else {
                matrix.postScale(scaleX, scaleY);
            }
        }
        if (applyRotation != 0) {
            matrix.postTranslate(dstWidth / 2.0f, dstHeight / 2.0f);
        }
        return matrix;
    }
}
