/*
 * A colour ramp for the heat map overlay: colours paired with ascending start fractions between 0
 * and 1. generateColorMap turns it into a table of COLOR_MAP_SIZE colours, each interpolated in ARGB
 * between the two stops around its fraction and with its alpha scaled by the opacity. The overlay
 * looks a pixel's accumulated density up in that table.
 */
package com.torrerio.mapping;

import android.graphics.Color;

public class Gradient {

    /**
     * Number of entries of the colour table. HeatMapOverlay indexes it with alpha * 1000 / 256,
     * which reaches 996.
     */
    private static final int COLOR_MAP_SIZE = 1000;

    private final int[] mColors;
    private final float[] mStartPoints;

    /**
     * @param colors      the colours of the stops
     * @param startPoints the fraction, from 0 to 1 and ascending, at which each colour stands; one
     *                    for each colour
     */
    public Gradient(int[] colors, float[] startPoints) {
        mColors = colors.clone();
        mStartPoints = startPoints.clone();
    }

    /**
     * Builds the colour table. Before the first stop the first colour is used, after the last
     * stop the last one.
     *
     * @param opacity factor from 0 to 1 applied to every colour's alpha
     */
    int[] generateColorMap(double opacity) {
        int[] colorMap = new int[COLOR_MAP_SIZE];
        int stop = 0;
        for (int i = 0; i < COLOR_MAP_SIZE; i++) {
            float fraction = (float) i / COLOR_MAP_SIZE;
            while (stop < mStartPoints.length - 1 && fraction >= mStartPoints[stop + 1]) {
                stop++;
            }
            int color;
            if (fraction <= mStartPoints[0]) {
                color = mColors[0];
            } else if (stop == mStartPoints.length - 1) {
                color = mColors[stop];
            } else {
                float ratio = (fraction - mStartPoints[stop])
                        / (mStartPoints[stop + 1] - mStartPoints[stop]);
                color = interpolate(mColors[stop], mColors[stop + 1], ratio);
            }
            int alpha = (int) (Color.alpha(color) * opacity);
            colorMap[i] = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
        }
        return colorMap;
    }

    private static int interpolate(int from, int to, float ratio) {
        int a = Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * ratio);
        int r = Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * ratio);
        int g = Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * ratio);
        int b = Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * ratio);
        return Color.argb(a, r, g, b);
    }
}
