/*
 * Stand-in for Filament's glTF animator (com.google.android.filament.gltfio; the Filament engine is
 * a native renderer). Knows a model's animations, their names and how long each lasts; no bones
 * or meshes move.
 */
package com.google.android.filament.gltfio;

public class Animator {
    private final String[] names;
    private final float[] durations;

    /** An animator for animations of the given names and durations in seconds. */
    public Animator(String[] names, float[] durations) {
        this.names = names.clone();
        this.durations = durations.clone();
    }

    public int getAnimationCount() {
        return durations.length;
    }

    public String getAnimationName(int animationIndex) {
        return names[animationIndex];
    }

    public float getAnimationDuration(int animationIndex) {
        return durations[animationIndex];
    }

    /** Would pose the model at {@code time} seconds into an animation; nothing moves here. */
    public void applyAnimation(int animationIndex, float time) {
    }

    public void updateBoneMatrices() {
    }

}
