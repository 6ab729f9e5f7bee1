/*
 * Told of each step while a geometry is being drawn on a scene.
 */
package com.torrerio.realspace;

import java.util.EventListener;

public interface Tracking3DListener extends EventListener {
    void tracking(Tracking3DEvent event);
}
