/*
 * Stand-in for the AR scene graph library's external (video) texture (com.google.are.sceneform is
 * not served by any registry): owns the SurfaceTexture and Surface that a media player or camera
 * writes frames into. Nothing is drawn from them.
 */
package com.google.are.sceneform.rendering;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public class ExternalTexture {
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    public ExternalTexture() {
    }

    /** The texture frames arrive in, made on first use. */
    public SurfaceTexture getSurfaceTexture() {
        if (surfaceTexture == null) {
            surfaceTexture = new SurfaceTexture(false);
        }
        return surfaceTexture;
    }

    /** The surface a producer (such as a MediaPlayer) renders into. */
    public Surface getSurface() {
        if (surface == null) {
            surface = new Surface(getSurfaceTexture());
        }
        return surface;
    }
}
