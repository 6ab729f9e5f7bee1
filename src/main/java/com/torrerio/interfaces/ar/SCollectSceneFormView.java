/*
 * What the AR collection screens share: the AR <-> Mercator helper that the AR control fixes with
 * the same position as its own, and the track view that gathers the walked trajectory.
 */
package com.torrerio.interfaces.ar;

import com.torrerio.armapping.ARTrackView;

public class SCollectSceneFormView {
    private static final ARTranslateHelper mTranslaterHelper = new ARTranslateHelper();
    private static ARTrackView mGatherView;

    public static ARTranslateHelper getTranslaterHelper() {
        return mTranslaterHelper;
    }

    public static void setGatherView(ARTrackView gatherView) {
        mGatherView = gatherView;
    }
}
