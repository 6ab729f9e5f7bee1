/*
 * A per-frame hook on a placed marker: render is called with its LocationNode on every scene
 * update, e.g. to scale or turn the marker.
 */
package com.torrerio.ar.arlayer;

public interface LocationNodeRender {
    void render(LocationNode node);
}
