/*
 * A heat map layer: a layer whose points the engine draws as a heat map. Layers builds it over the
 * native layer when a heat map is added or found while the layer list is read.
 */
package com.torrerio.mapping;

public class LayerHeatmap extends Layer {

    LayerHeatmap(long layerHandle, long datasetHandle, Layers layers, Map map) {
        super(layerHandle, datasetHandle, layers, map);
    }
}
