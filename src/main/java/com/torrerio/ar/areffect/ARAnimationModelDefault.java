/*
 * Plays a model's built-in glTF animations by driving the Filament animator from the scene's
 * per-frame update instead of an ObjectAnimator. The constructor reads the animation count from
 * the element's anchored renderable. creatAnimation records a start time and registers a listener
 * that, while isLoad is true, applies the animation at the elapsed time wrapped to its duration.
 * m_ObjectAnimator stays null here, so play and stop only toggle isLoad, and nothing moves until
 * play is called.
 */
package com.torrerio.ar.areffect;

import com.google.android.filament.gltfio.Animator;
import com.google.android.filament.gltfio.FilamentAsset;
import com.google.are.sceneform.FrameTime;
import com.google.are.sceneform.Scene;
import com.google.are.sceneform.utilities.Preconditions;

import java.util.concurrent.TimeUnit;

public class ARAnimationModelDefault extends ARAnimation {
    private AREffectView m_arEffectView;
    int animationCount;
    FilamentAsset m_FilamentAsset;
    private Scene.OnUpdateListener m_UpdateListener;

    public ARAnimationModelDefault(AREffectElement aREffectElement) {
        super(aREffectElement);
        // Fails at construction if the element has no effect view, because the listener needs that
        // view's scene.
        m_arEffectView = Preconditions.checkNotNull(
                aREffectElement.getArEffectView(),
                "arEffectElement does not set arEffectView.");
        m_FilamentAsset = m_AREffectElement.getAnchorNode().getRenderableInstance().getFilamentAsset();
        animationCount = m_FilamentAsset.getAnimator().getAnimationCount();
    }

    public void creatAnimation(int animationIndex, ARAnimationParameter parameter) {
        if (animationCount < 1) {
            // A model with no animations throws here instead of registering a listener.
            throw new NullPointerException(m_AREffectElement.getElementName() +  " does not have animation.");
        }

        AnimationInstance animationInstance = new AnimationInstance(
                m_FilamentAsset.getAnimator(), animationIndex, System.nanoTime());
        if (parameter != null) {
            if(0L != parameter.getStartDelay()){
                // Start delay is given in milliseconds.
                animationInstance.startTime += parameter.getStartDelay() * 1000000L;
            }
        }

        setUpdateListener(animationInstance);
    }

    /**
     * Each call replaces the scene listener registered by the previous call, so only the most
     * recently created instance updates on every frame.
     */
    private void setUpdateListener(AnimationInstance animationInstance) {
        Scene scene = m_arEffectView.getArSceneView().getScene();
        if (m_UpdateListener != null) {
            scene.removeOnUpdateListener(m_UpdateListener);
        }
        m_UpdateListener =
                        new Scene.OnUpdateListener() {
                            @Override
                            public void onUpdate(FrameTime frameTime) {
                                if (isLoad) {
                                    float elapsedTimeSeconds = (float) ((double) (System.nanoTime() - animationInstance.startTime)
                                            / TimeUnit.SECONDS.toNanos(1));
                                    animationInstance.animator.applyAnimation(animationInstance.index,
                                            elapsedTimeSeconds % animationInstance.duration);
                                    // Bone matrices are recomputed after the animation is applied
                                    // so that skinned meshes show the new pose.
                                    animationInstance.animator.updateBoneMatrices();
                                }
                            }
                        };
        scene.addOnUpdateListener(m_UpdateListener);
    }

    public int getAnimationDataSize() {
        return animationCount;
    }

    static class AnimationInstance {
        Animator animator;
        float duration;
        int index;
        Long startTime;

        AnimationInstance(Animator animator, int index, Long startTime) {
            this.animator = animator;
            this.startTime = startTime;
            duration = animator.getAnimationDuration(index);
            this.index = index;
        }
    }
}
