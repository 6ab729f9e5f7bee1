/*
 * The result of a 3D path analysis, an object of the engine that this wrapper frees.
 */
package com.torrerio.analyst.networkanalyst3d;

import com.torrerio.data.InternalHandleDisposable;

public class TransportationAnalystResult3D extends InternalHandleDisposable {

    TransportationAnalystResult3D(long handle) {
        setHandle(handle, true);
    }

    @Override
    public void dispose() {
        if (getHandle() != 0 && getIsDisposable()) {
            TransportationAnalystResult3DNative.jni_Delete(getHandle());
            clearHandle();
        }
    }
}
