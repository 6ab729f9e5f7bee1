/*
 * Stand-in for the AR scene graph library's material (com.google.are.sceneform is not served by
 * any registry): a named set of shader parameters (floats, vectors, colours, flags and textures)
 * that can be set, read back and copied. No shader runs.
 */
package com.google.are.sceneform.rendering;

import android.content.Context;
import android.net.Uri;

import com.google.are.sceneform.math.Vector3;

import java.util.HashMap;
import java.util.concurrent.CompletableFuture;

public class Material {
    private final HashMap<String, Object> parameters = new HashMap<>();

    Material() {
    }

    /** A new material with a copy of this one's parameters. */
    public Material makeCopy() {
        Material copy = new Material();
        copy.parameters.putAll(parameters);
        return copy;
    }

    public void setBoolean(String name, boolean x) {
        parameters.put(name, x);
    }

    public void setFloat(String name, float x) {
        parameters.put(name, x);
    }

    public void setFloat3(String name, float x, float y, float z) {
        parameters.put(name, new float[]{x, y, z});
    }

    public void setFloat3(String name, Vector3 value) {
        setFloat3(name, value.x, value.y, value.z);
    }

    public void setFloat3(String name, Color color) {
        setFloat3(name, color.r, color.g, color.b);
    }

    public void setFloat4(String name, float x, float y, float z, float w) {
        parameters.put(name, new float[]{x, y, z, w});
    }

    public void setFloat4(String name, Color color) {
        setFloat4(name, color.r, color.g, color.b, color.a);
    }

    public void setExternalTexture(String name, ExternalTexture externalTexture) {
        parameters.put(name, externalTexture);
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Builds a material from a compiled material source; the source itself is not read here. */
    public static final class Builder {
        public Builder setSource(Context context, int resourceId) {
            return this;
        }

        public Builder setSource(Context context, Uri uri) {
            return this;
        }

        public CompletableFuture<Material> build() {
            return Loading.later(() -> new Material());
        }
    }
}
