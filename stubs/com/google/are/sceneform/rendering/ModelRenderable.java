/*
 * Stand-in for the AR scene graph library's 3D model renderable (com.google.are.sceneform is not
 * served by any registry). Built from a mesh definition, at once, or from a glTF / GLB file or raw
 * resource, later on the main thread: the file must be readable; its JSON gives the model's
 * bounds (the collision box) and its animations (count and durations, for the gltfio Animator
 * stand-in). Nothing is drawn.
 */
package com.google.are.sceneform.rendering;


import com.google.android.filament.gltfio.Animator;
import com.google.android.filament.gltfio.FilamentAsset;
import com.google.are.sceneform.collision.Box;
import com.google.are.sceneform.math.Vector3;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

public class ModelRenderable extends Renderable {
    private FilamentAsset filamentAsset = new FilamentAsset(new Animator(new String[0], new float[0]));

    /** An empty box until the model's bounds are known. */
    private ModelRenderable() {
        setCollisionShape(new Box(Vector3.zero(), Vector3.zero()));
    }

    private ModelRenderable(ModelRenderable other) {
        super(other);
        filamentAsset = other.filamentAsset;
    }

    @Override
    public ModelRenderable makeCopy() {
        return new ModelRenderable(this);
    }

    FilamentAsset getFilamentAsset() {
        return filamentAsset;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** A model made from a mesh definition (as the shape factory makes them). */
    static ModelRenderable fromDefinition(RenderableDefinition definition) {
        ModelRenderable model = new ModelRenderable();
        model.setMaterials(definition.getSubmeshMaterials());
        model.setCollisionShape(definition.getBounds());
        return model;
    }

    public static final class Builder extends Renderable.Builder<ModelRenderable, Builder> {
        @Override
        public CompletableFuture<ModelRenderable> build() {
            if (definition != null) {
                return CompletableFuture.completedFuture(fromDefinition(definition));
            }
            return Loading.later(() -> {
                ModelRenderable model = new ModelRenderable();
                model.readGltf(readSource());
                return model;
            });
        }

        private byte[] readSource() throws IOException {
            InputStream in;
            if (sourceUri != null) {
                String scheme = sourceUri.getScheme();
                if (scheme == null || "file".equals(scheme)) {
                    in = new FileInputStream(sourceUri.getPath());
                } else {
                    in = context.getContentResolver().openInputStream(sourceUri);
                }
            } else {
                in = context.getResources().openRawResource(sourceResourceId);
            }
            try (InputStream stream = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = stream.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        }
    }

    /**
     * Reads the JSON of a glTF file (plain, or the first chunk of a binary GLB): the bounds of the
     * meshes' POSITION accessors and the duration of each animation. Other content is ignored.
     */
    private void readGltf(byte[] bytes) {
        String json = null;
        if (bytes.length >= 20 && bytes[0] == 'g' && bytes[1] == 'l' && bytes[2] == 'T'
                && bytes[3] == 'F') {
            int length = ByteBuffer.wrap(bytes, 12, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            json = new String(bytes, 20, Math.min(length, bytes.length - 20), StandardCharsets.UTF_8);
        } else if (bytes.length > 0 && bytes[0] == '{') {
            json = new String(bytes, StandardCharsets.UTF_8);
        }
        if (json == null) {
            return;
        }
        try {
            JSONObject gltf = new JSONObject(json);
            JSONArray accessors = gltf.optJSONArray("accessors");
            readBounds(gltf.optJSONArray("meshes"), accessors);
            JSONArray animations = gltf.optJSONArray("animations");
            float[] durations = new float[animations == null ? 0 : animations.length()];
            String[] names = new String[durations.length];
            for (int i = 0; i < durations.length; i++) {
                names[i] = animations.getJSONObject(i).optString("name", "");
                JSONArray samplers = animations.getJSONObject(i).optJSONArray("samplers");
                for (int s = 0; samplers != null && s < samplers.length(); s++) {
                    JSONObject input = accessors.getJSONObject(samplers.getJSONObject(s).getInt("input"));
                    JSONArray max = input.optJSONArray("max");
                    if (max != null) {
                        durations[i] = Math.max(durations[i], (float) max.getDouble(0));
                    }
                }
            }
            filamentAsset = new FilamentAsset(new Animator(names, durations));
        } catch (Exception e) {
            // Not a glTF document this stand-in can read: a model without bounds or animations.
        }
    }

    private void readBounds(JSONArray meshes, JSONArray accessors) throws Exception {
        Vector3 min = null;
        Vector3 max = null;
        for (int m = 0; meshes != null && m < meshes.length(); m++) {
            JSONArray primitives = meshes.getJSONObject(m).optJSONArray("primitives");
            for (int p = 0; primitives != null && p < primitives.length(); p++) {
                JSONObject attributes = primitives.getJSONObject(p).optJSONObject("attributes");
                if (attributes == null || !attributes.has("POSITION")) {
                    continue;
                }
                JSONObject accessor = accessors.getJSONObject(attributes.getInt("POSITION"));
                Vector3 lo = vector(accessor.optJSONArray("min"));
                Vector3 hi = vector(accessor.optJSONArray("max"));
                if (lo != null && hi != null) {
                    min = min == null ? lo : Vector3.min(min, lo);
                    max = max == null ? hi : Vector3.max(max, hi);
                }
            }
        }
        if (min != null) {
            setCollisionShape(new Box(Vector3.subtract(max, min), Vector3.lerp(min, max, 0.5f)));
        }
    }

    private static Vector3 vector(JSONArray values) throws Exception {
        return values == null || values.length() < 3 ? null : new Vector3(
                (float) values.getDouble(0), (float) values.getDouble(1), (float) values.getDouble(2));
    }
}
