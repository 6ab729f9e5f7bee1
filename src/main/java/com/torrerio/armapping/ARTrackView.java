/*
 * A GatherView that draws no background and keeps its renderer when destroyed.
 */
package com.torrerio.armapping;

import android.content.Context;

import com.torrerio.ar.gather.GatherView;

public class ARTrackView extends GatherView {
    public ARTrackView(Context context) {
        super(context);
    }

    @Override
    public boolean showBackground() {
        return false;
    }

    public boolean holdRenderOnDestroy() {
        return true;
    }
}
