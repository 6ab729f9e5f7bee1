/*
 * The parameters of a datum shift between two coordinate systems. Every system here lies on
 * WGS 84 (see PrjCoordSys), so conversions need no shift and take the datums' own parameters;
 * this object is what the callers hand to CoordSysTranslator.
 */
package com.torrerio.data;

public class CoordSysTransParameter extends InternalHandleDisposable {

    public CoordSysTransParameter() {
        setHandle(newJavaHandle(this));
    }

    /** Wraps the parameters the engine keeps under handle. */
    public CoordSysTransParameter(long handle, boolean isDisposable) {
        setHandle(handle, isDisposable);
    }

    public void dispose() {
        releaseJavaHandle(getHandle());
        clearHandle();
    }
}
