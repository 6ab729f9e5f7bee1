/*
 * Told after each frame of the AR objects the renderer drew in it.
 */
package com.torrerio.ar;

import java.util.List;

interface OnArObjectRenderedListener {
    void onArObjectsRendered(List<ArObject> renderedObjects);
}
