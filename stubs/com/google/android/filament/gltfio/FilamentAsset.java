/*
 * Stand-in for Filament's loaded glTF asset (com.google.android.filament.gltfio; the Filament
 * engine is a native renderer): gives the model's animator.
 */
package com.google.android.filament.gltfio;

public class FilamentAsset {
    private final Animator animator;

    public FilamentAsset(Animator animator) {
        this.animator = animator;
    }

    public Animator getAnimator() {
        return animator;
    }
}
