package com.torrerio.mapping;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-only: a layer made by {@link ShadowLayersNative} shows the dataset it was made over (its
 * handle is the dataset's). Every other call stays on the engine's plain stand-in.
 */
@Implements(className = "com.torrerio.mapping.LayerNative")
public class ShadowLayerNative {
    @Implementation
    protected static long jni_GetDataset(long handle) {
        return handle;
    }
}
