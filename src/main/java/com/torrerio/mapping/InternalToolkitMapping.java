/*
 * Helpers shared by the mapping package: the limits that stand for "no bound" at the ends of a
 * theme's ranges, and the conversion of density-independent pixels to screen pixels.
 */
package com.torrerio.mapping;

import android.content.Context;

class InternalToolkitMapping {

    /**
     * The largest and the lowest double and float: an open range runs between them.
     */
    static final double DBL_MAX_VALUE = Double.MAX_VALUE;
    static final double DBL_MIN_VALUE = -Double.MAX_VALUE;
    static final double FLT_MAX_VALUE = Float.MAX_VALUE;
    static final double FLT_MIN_VALUE = -Float.MAX_VALUE;

    private InternalToolkitMapping() {
    }

    /**
     * dp to pixels at the screen's density, rounded to the nearest pixel.
     */
    static int dip2px(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
