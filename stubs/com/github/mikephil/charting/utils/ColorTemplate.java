/*
 * Stand-in for MPAndroidChart's ColorTemplate: ready-made colour lists.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    private ColorTemplate() {
    }

    /** Soft pastel colours. */
    public static final int[] VORDIPLOM_COLORS = { Color.rgb(190, 230, 160), Color.rgb(255, 245, 150),
            Color.rgb(255, 210, 140), Color.rgb(150, 220, 240), Color.rgb(255, 150, 150) };

    /** Strong warm colours. */
    public static final int[] JOYFUL_COLORS = { Color.rgb(220, 60, 100), Color.rgb(250, 150, 20),
            Color.rgb(250, 210, 30), Color.rgb(100, 180, 80), Color.rgb(40, 130, 200) };
}
