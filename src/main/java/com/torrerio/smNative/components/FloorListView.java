/*
 * The list of an indoor map's floors shown beside the map; dispose takes it off the screen.
 */
package com.torrerio.smNative.components;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class FloorListView extends LinearLayout {
    public FloorListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void dispose() {
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
