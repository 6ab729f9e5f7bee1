/*
 * Helpers shared by the mapping package: the limits that stand for "no bound" at the ends of a
 * theme's ranges, and the conversion of density-independent pixels to screen pixels.
 */
package com.torrerio.mapping;

import android.content.Context;

import com.torrerio.data.Dataset;
import com.torrerio.data.Datasources;
import com.torrerio.data.Workspace;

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
     * The dataset of the workspace's datasources whose handle is the given one, null when none
     * holds it.
     */
    static Dataset toMangedDataset(Workspace workspace, long handle) {
        if (workspace == null || handle == 0) {
            return null;
        }
        Datasources datasources = workspace.getDatasources();
        for (int i = 0; i < datasources.getCount(); i++) {
            Dataset dataset = InternalDataset.createInstance(handle, null, datasources.get(i));
            if (dataset != null) {
                return dataset;
            }
        }
        return null;
    }

    /**
     * dp to pixels at the screen's density, rounded to the nearest pixel.
     */
    static int dip2px(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
