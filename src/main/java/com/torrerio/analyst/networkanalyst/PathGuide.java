/*
 * The driving guidance of one route of an analysis result, an object of the engine owned by the
 * result: it is freed with the result, not on its own.
 */
package com.torrerio.analyst.networkanalyst;

import com.torrerio.data.InternalHandleDisposable;

public class PathGuide extends InternalHandleDisposable {

    PathGuide(long handle) {
        setHandle(handle, false);
    }

    /** Lets go of the handle; the result frees the guidance. */
    @Override
    public void dispose() {
        clearHandle();
    }
}
