/*
 * Scales a bitmap by area averaging: each target pixel is the mean colour (with alpha) of the
 * source pixels it covers, weighted by the covered share of each, which keeps small markers
 * smooth when they are shrunk.
 */
package com.torrerio.navi;

import android.graphics.Bitmap;

class AreaAveragingScale {
    private final Bitmap mSource;

    AreaAveragingScale(Bitmap source) {
        mSource = source;
    }

    /**
     * The source scaled to width x height.
     */
    public Bitmap getScaledBitmap(int width, int height) {
        int sw = mSource.getWidth();
        int sh = mSource.getHeight();
        int[] src = new int[sw * sh];
        mSource.getPixels(src, 0, sw, 0, 0, sw, sh);
        int[] dst = new int[width * height];
        double fx = (double) sw / width;
        double fy = (double) sh / height;
        for (int ty = 0; ty < height; ty++) {
            double y0 = ty * fy;
            double y1 = y0 + fy;
            for (int tx = 0; tx < width; tx++) {
                double x0 = tx * fx;
                double x1 = x0 + fx;
                double[] sum = new double[4];
                double area = 0;
                for (int sy = (int) y0; sy < Math.min(Math.ceil(y1), sh); sy++) {
                    double wy = Math.min(y1, sy + 1) - Math.max(y0, sy);
                    for (int sx = (int) x0; sx < Math.min(Math.ceil(x1), sw); sx++) {
                        double w = wy * (Math.min(x1, sx + 1) - Math.max(x0, sx));
                        int c = src[sy * sw + sx];
                        sum[0] += w * (c >>> 24);
                        sum[1] += w * ((c >> 16) & 0xff);
                        sum[2] += w * ((c >> 8) & 0xff);
                        sum[3] += w * (c & 0xff);
                        area += w;
                    }
                }
                int[] ch = new int[4];
                for (int k = 0; k < 4; k++) {
                    ch[k] = area == 0 ? 0 : (int) Math.round(sum[k] / area);
                }
                dst[ty * width + tx] = (ch[0] << 24) | (ch[1] << 16) | (ch[2] << 8) | ch[3];
            }
        }
        return Bitmap.createBitmap(dst, width, height, Bitmap.Config.ARGB_8888);
    }
}
