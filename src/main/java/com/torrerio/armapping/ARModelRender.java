/*
 * Renders an AR element as a 3D glTF model. It adds to the base POI drawing an asynchronous model
 * load, scaling, and a standby pose. Once the model is loaded, createModel attaches it, applies
 * form and style, and poses it on an animation named "#stand-by#" if one exists. The playing model
 * animation lives in the inherited mAnimators map under the key "ModelAnimator".
 * playModelAnimation replaces it on the UI thread and records the ID on the element.
 * updateAnimation replays that ID, and remove stops it with -1.
 */
package com.torrerio.armapping;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.google.android.filament.gltfio.Animator;
import com.google.android.filament.gltfio.FilamentAsset;
import com.google.are.sceneform.math.Vector3;
import com.google.are.sceneform.rendering.ModelRenderable;
import com.torrerio.RNUtils.ExceptionHandler;
import com.torrerio.armapping.animation.ARAnimator;
import com.torrerio.armapping.animation.ARAnimatorParameter;
import com.torrerio.armapping.animation.ARModelAnimator;
import com.torrerio.data.ARElementType;
import com.torrerio.data.ARModel;
import com.torrerio.data.ModelAnimationInfo;

import java.util.ArrayList;

public class ARModelRender extends ARPOIRender {

    public ARModelRender(Context context, ARControl arControl, ARModel aRModel) {
        super(context, arControl, aRModel);
    }

    /**
     * Index of the animation whose lower-cased name is "#stand-by#", or -1 when there is none.
     */
    private int mStandByIndex = -1;


    /**
     * 渲染3D模型
     */
    @Override
    public void draw() {
        super.draw();
        // Loads the model only on API level 24 or newer. Older devices get only the base drawing.
        if (Build.VERSION.SDK_INT >= 24) {
            String modelPath = ((ARModel) mARElement).getModelPath();
            try {
                // Loading is asynchronous, so createModel runs later in the callback. Load errors
                // go to the printed stack trace and ExceptionHandler, not to the caller.
                ModelRenderable.builder()
                        .setSource(mContext, Uri.parse(modelPath))
                        .setIsFilamentGltf(true)
                        .build()
                        .thenAccept(renderable -> {
                            createModel(renderable);
                        })
                        .exceptionally(
                                throwable -> {
                                    throwable.printStackTrace();
                                    ExceptionHandler.handle(throwable);
                                    return null;
                                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void remove() {
        // -1 stops and releases the current model animator and stores -1 as the element's
        // animation ID before the base removal.
        playModelAnimation(-1); //删除对应的动画
        super.remove();
    }

    private void createModel(ModelRenderable renderable) {
        // Attaching comes first, because getStandByIndex and standBy read the renderable instance
        // of renderNode.
        attachToNode(renderable);
        initForm();
        updateStyle();
        getStandByIndex();
        standBy();
    }

    private void getStandByIndex() {
        FilamentAsset filamentAsset = renderNode.getRenderableInstance().getFilamentAsset();
        int animcount = filamentAsset.getAnimator().getAnimationCount();
        if (animcount > 0) {
            for (int i = 0; i < animcount; i++) {
                String name = filamentAsset.getAnimator().getAnimationName(i);
                // Lowercasing lets "#Stand-By#" match as well, and the first match wins.
                if (name.toLowerCase().equals("#stand-by#")) {
                    mStandByIndex = i;
                    break;
                }
            }
        }
    }

    private void standBy() {
        if (mStandByIndex > -1) {
            // Poses the model at time 0 of the standby animation, and updating the bone matrices
            // makes that pose visible.
            renderNode.getRenderableInstance().getFilamentAsset().getAnimator().applyAnimation(mStandByIndex, 0);
            renderNode.getRenderableInstance().getFilamentAsset().getAnimator().updateBoneMatrices();
        }
    }


    /**
     * 播放模型动画
     *
     * @param animationId 动画索引，小于0时只停止当前动画
     */
    boolean playModelAnimation(int animationId) {
        try {
            // If the ID is unchanged and the existing animator already has the layer's repeat
            // count, nothing is done. Otherwise the work is posted to the UI thread and true is
            // returned before it runs. false comes only from an exception while posting.
            if (animationId == ((ARModel) mARElement).getModelAnimationID()) {
                ARAnimator animator = mAnimators.get("ModelAnimator");
                if (animator != null) {
                    if (animator.getRepeatCount() == mARElement.getLayer().getAnimationRepeatCount()) {
                        return true;
                    }
                }
            }
            ((Activity) mContext).runOnUiThread(() -> {
                ARAnimator animator = mAnimators.get("ModelAnimator");
                if (animator != null) {
                    animator.stop();
                    animator.release();
                    mAnimators.remove("ModelAnimator");
                }
                // The ID is stored only on elements of type AR_MODEL.
                if (mARElement.getType() == ARElementType.AR_MODEL) {
                    ((ARModel) mARElement).setModelAnimationID(animationId);
                }
                // A negative ID, or a model not yet loaded, only stops the old animator.
                if (renderNode != null && animationId >= 0) {
                    FilamentAsset filamentAsset = renderNode.getRenderableInstance().getFilamentAsset();
                    ARAnimatorParameter animatorParameter = new ARAnimatorParameter();
                    animatorParameter.modelAnimationIndex = animationId;
                    animatorParameter.repeatCount = mARElement.getLayer().getAnimationRepeatCount();
                    // The duration is the animation's own length in the asset.
                    animatorParameter.duration = filamentAsset.getAnimator().getAnimationDuration(animationId);
                    ARAnimator modelAnimator = new ARModelAnimator(mContext, renderNode, animatorParameter);
                    mAnimators.put("ModelAnimator", modelAnimator);
                    // Outside the animation bounds the animator is created but not started.
                    if (inAnimationBounds) {
                        modelAnimator.play();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public ArrayList<ModelAnimationInfo> getModelAnimation() {
        ArrayList<ModelAnimationInfo> modelAnimationInfos = new ArrayList<>();
        // Reads renderNode directly, so it needs the model to be loaded already.
        FilamentAsset filamentAsset = renderNode.getRenderableInstance().getFilamentAsset();
        Animator animator = filamentAsset.getAnimator();
        int animcount = animator.getAnimationCount();
        if (animcount > 0) {
            for (int i = 0; i < animcount; i++) {
                String name = animator.getAnimationName(i);
                float duration = animator.getAnimationDuration(i);
                ModelAnimationInfo info = new ModelAnimationInfo(i, name, duration);
                modelAnimationInfos.add(info);
            }
        }
        return modelAnimationInfos;
    }

    /**
     * Pairs an animator and animation index with a start time, and reads the duration from the
     * animator when constructed.
     */
    static class AnimationInstance {
        Animator animator;
        Long startTime;
        float duration;
        int index;

        AnimationInstance(Animator animator, int index, Long startTime) {
            this.animator = animator;
            this.startTime = startTime;
            this.duration = animator.getAnimationDuration(index);
            this.index = index;
        }
    }

    @Override
    void updateStyle() {
        // Outside the bounds a zero scale hides the model. Inside, the element scale is multiplied
        // by customScale per axis, so scale 2 with customScale 0.5 gives 1.
        if (inBounds) {
            Vector3 scale = new Vector3((float) mARElement.getScaleX() * customScale.x, (float) mARElement.getScaleY() * customScale.y, (float) mARElement.getScaleZ() * customScale.z);
            //指定模型世界缩放
            node.setWorldScale(scale);
        } else {
            node.setWorldScale(Vector3.zero());
        }
    }

    @Override
    void updateAnimation() {
        super.updateAnimation();
        // Replays the element's current animation ID. The early return in playModelAnimation
        // avoids a restart when nothing changed.
        playModelAnimation(((ARModel) mARElement).getModelAnimationID());
    }
}
