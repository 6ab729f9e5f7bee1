/*
 * Opens the protected wrapping of a native projection by com.torrerio.data.PrjCoordSys to the
 * mapping package.
 */
package com.torrerio.mapping;

import com.torrerio.data.PrjCoordSys;

class InternalPrjCoordSys extends PrjCoordSys {

    private InternalPrjCoordSys() {
    }

    public static final PrjCoordSys createInstance(long handle, boolean isDisposable) {
        return PrjCoordSys.createInstance(handle, isDisposable);
    }
}
