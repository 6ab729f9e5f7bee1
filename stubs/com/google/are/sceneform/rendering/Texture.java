/*
 * Stand-in for the AR scene graph library's texture (com.google.are.sceneform is not served by any
 * registry): remembers the image it was built from; nothing is uploaded or drawn.
 */
package com.google.are.sceneform.rendering;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.concurrent.CompletableFuture;

public class Texture {
    private final Bitmap bitmap;

    private Texture(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The bitmap the texture was built from, or null when it came from a file or resource. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Bitmap bitmap;

        public Builder setSource(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setSource(Context context, Uri uri) {
            return this;
        }

        public Builder setSource(Context context, int resourceId) {
            return this;
        }

        public CompletableFuture<Texture> build() {
            return Loading.later(() -> new Texture(bitmap));
        }
    }
}
