/*
 * Lets the mapping package detach a region wrapper from its native object, as a layer does with
 * its clip region when the layer lets go of its own handle.
 */
package com.torrerio.mapping;

import com.torrerio.data.GeoRegion;

class InternalGeoRegion extends GeoRegion {

    private InternalGeoRegion() {
    }

    public static final void clearHandle(GeoRegion region) {
        internalClearHandle(region);
    }
}
