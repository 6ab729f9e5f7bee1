/*
 * Conversions of camera frames: an android.media.Image in YUV_420_888 to one byte array in
 * I420, NV12 or NV21 layout, and NV21 bytes to ARGB pixels.
 */
package com.torrerio.RNUtils;

import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;

public class ImageUtil {
    public static final int YUV420P = 0;
    public static final int YUV420SP = 1;
    public static final int NV21 = 2;

    /**
     * Copies a YUV_420_888 image into one array: the Y plane, then the chroma of the given type
     * (YUV420P: all U then all V; YUV420SP: U and V interleaved; NV21: V and U interleaved).
     * Returns null for other image formats.
     */
    public static byte[] getBytesFromImageAsType(Image image, int type) {
        if (image == null || image.getFormat() != ImageFormat.YUV_420_888) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        int ySize = width * height;
        byte[] out = new byte[ySize * 3 / 2];
        int chromaWidth = width / 2;
        int chromaHeight = height / 2;
        for (int p = 0; p < planes.length && p < 3; p++) {
            ByteBuffer buffer = planes[p].getBuffer();
            int rowStride = planes[p].getRowStride();
            int pixelStride = planes[p].getPixelStride();
            int w = p == 0 ? width : chromaWidth;
            int h = p == 0 ? height : chromaHeight;
            for (int row = 0; row < h; row++) {
                for (int col = 0; col < w; col++) {
                    byte value = buffer.get(row * rowStride + col * pixelStride);
                    int i = row * w + col;
                    if (p == 0) {
                        out[i] = value;
                    } else if (type == YUV420P) {
                        out[ySize + (p - 1) * chromaWidth * chromaHeight + i] = value;
                    } else {
                        boolean first = (p == 1) == (type == YUV420SP);
                        out[ySize + i * 2 + (first ? 0 : 1)] = value;
                    }
                }
            }
        }
        return out;
    }

    /**
     * Decodes NV21 bytes (Y plane, then V and U interleaved) of a width x height frame into ARGB
     * pixels.
     */
    public static int[] decodeYUV420SP(byte[] yuv, int width, int height) {
        int frameSize = width * height;
        int[] rgb = new int[frameSize];
        for (int j = 0, yp = 0; j < height; j++) {
            int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
            for (int i = 0; i < width; i++, yp++) {
                int y = Math.max((0xff & yuv[yp]) - 16, 0);
                if ((i & 1) == 0) {
                    v = (0xff & yuv[uvp++]) - 128;
                    u = (0xff & yuv[uvp++]) - 128;
                }
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                rgb[yp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        return rgb;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 262143);
    }
}
