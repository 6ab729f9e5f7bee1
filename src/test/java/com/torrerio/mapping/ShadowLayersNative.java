package com.torrerio.mapping;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-only: the engine adds or inserts a layer over the dataset it is given; the layer's handle
 * is the dataset's, which {@link ShadowLayerNative} gives back as the layer's dataset. Every other
 * call stays on the engine's plain stand-in.
 */
@Implements(className = "com.torrerio.mapping.LayersNative")
public class ShadowLayersNative {
    @Implementation
    protected static long jni_AddLayer(long layers, long pDataset, boolean isEditable) {
        return pDataset;
    }

    @Implementation
    protected static long jni_Insert(long layers, long pDataset, int index) {
        return pDataset;
    }
}
