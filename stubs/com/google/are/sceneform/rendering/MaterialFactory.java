/*
 * Stand-in for the AR scene graph library's material factory (com.google.are.sceneform is not
 * served by any registry): makes plain coloured or textured materials with their parameters set.
 */
package com.google.are.sceneform.rendering;

import android.content.Context;

import java.util.concurrent.CompletableFuture;

public final class MaterialFactory {
    public static final String MATERIAL_COLOR = "color";
    public static final String MATERIAL_TEXTURE = "texture";
    public static final String MATERIAL_METALLIC = "metallic";
    public static final String MATERIAL_ROUGHNESS = "roughness";
    public static final String MATERIAL_REFLECTANCE = "reflectance";

    private MaterialFactory() {
    }

    public static CompletableFuture<Material> makeOpaqueWithColor(Context context, Color color) {
        return Loading.later(() -> withColor(color));
    }

    private static Material withColor(Color color) {
        Material material = withDefaults();
        material.setFloat4(MATERIAL_COLOR, color);
        return material;
    }

    private static Material withDefaults() {
        Material material = new Material();
        material.setFloat(MATERIAL_METALLIC, 0.0f);
        material.setFloat(MATERIAL_ROUGHNESS, 0.4f);
        material.setFloat(MATERIAL_REFLECTANCE, 0.5f);
        return material;
    }
}
