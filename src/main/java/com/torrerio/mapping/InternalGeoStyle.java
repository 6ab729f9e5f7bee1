/*
 * Opens the protected handle helpers of com.torrerio.data.GeoStyle to the mapping package: wrapping
 * a native style, detaching a wrapper, and pointing a wrapper at another native style.
 */
package com.torrerio.mapping;

import com.torrerio.data.GeoStyle;

class InternalGeoStyle extends GeoStyle {

    private InternalGeoStyle() {
    }

    public static final GeoStyle createInstance(long handle) {
        return GeoStyle.createInstance(handle);
    }

    public static final void clearHandle(GeoStyle object) {
        GeoStyle.clearHandle(object);
    }

    public static final void changeHandle(GeoStyle object, long handle) {
        GeoStyle.changeHandle(object, handle);
    }

    public static final void refreshHandle(GeoStyle object, long handle) {
        GeoStyle.refreshHandle(object, handle);
    }
}
