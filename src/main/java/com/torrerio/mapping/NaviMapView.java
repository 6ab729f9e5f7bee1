/*
 * The layer over the map in which the guidance of a Navigation session is shown. MapView stacks it
 * over its map control; the view options decide whether it shows. It draws nothing itself: the
 * engine draws the route and the guidance into the map.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.widget.FrameLayout;

public class NaviMapView extends FrameLayout {

    private MapControl mMapControl;

    public NaviMapView(Context context) {
        super(context);
    }

    public void setMapControl(MapControl mapControl) {
        mMapControl = mapControl;
    }

    public void setNaviViewOptions(NaviViewOptions options) {
        setVisibility(options.isViewVisible() ? VISIBLE : GONE);
    }
}
