/*
 * Told when a geometry drawn on a scene is finished.
 */
package com.torrerio.realspace;

import java.util.EventListener;

public interface Tracked3DListener extends EventListener {
    void tracked(Tracked3DEvent event);
}
