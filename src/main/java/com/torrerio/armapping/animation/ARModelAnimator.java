/*
 * Drives one glTF clip of a Sceneform node's Filament asset from frame timestamps, optionally
 * limited to a time window inside the clip. Each update maps elapsed time onto clip time and
 * applies it with updated bones; start and stop swap in a fresh copy of the renderable kept from
 * construction, and stop also poses the model at the first frame of a clip named "#stand-by#" when
 * one exists. The context must be an Activity, since renderable changes are posted to its UI
 * thread.
 */
package com.torrerio.armapping.animation;

import android.app.Activity;
import android.content.Context;

import com.google.android.filament.gltfio.FilamentAsset;
import com.google.are.sceneform.Node;
import com.google.are.sceneform.rendering.Renderable;

import java.util.concurrent.TimeUnit;

public class ARModelAnimator extends ARAnimator {
    private Context mContext;
    private Node node;
    private Renderable mRendreable;
    private int mAnimationIndex;
    private float mAnimatorDuration;
    private int mStandByIndex = -1;
    private long mModelStartTime = -1;
    private final float[] mRange = new float[] {0, -1};

    public ARModelAnimator(Context context, Node node, ARAnimatorParameter parameter) {
        super(parameter);
        mContext = context;
        // A copy is kept so every start or stop can put back an untouched renderable rather than
        // the one being animated.
        mRendreable = node.getRenderable().makeCopy();
        this.node = node;

        mAnimationIndex = parameter.modelAnimationIndex;
        mDuration = parameter.duration;

        FilamentAsset filamentAsset = node.getRenderableInstance().getFilamentAsset();
        // Clip length in seconds; setAnimationRange later shrinks it to the window length.
        mAnimatorDuration = filamentAsset.getAnimator().getAnimationDuration(mAnimationIndex);
        getStandByIndex();
    }

    private void getStandByIndex() {
        FilamentAsset filamentAsset = node.getRenderableInstance().getFilamentAsset();
        int animatorCount = filamentAsset.getAnimator().getAnimationCount();
        if (animatorCount > 0) {
            for (int i = 0;i < animatorCount; i++) {
                String name = filamentAsset.getAnimator().getAnimationName(i);
                // The name is lowercased before comparison, so any letter case matches; the first
                // match wins, and -1 remains when none is found.
                if(name.toLowerCase().equals("#stand-by#")){
                    mStandByIndex = i;
                    break;
                }
            }
        }
    }

    /**
     * 停止Gltf模型动画
     */
    private void stopGltfAnimation() {
        ((Activity)mContext).runOnUiThread(() -> {
            node.setRenderable(mRendreable.makeCopy());
            if (mStandByIndex > -1) {
                node.getRenderableInstance().getFilamentAsset().getAnimator().applyAnimation(mStandByIndex, 0.0f);
                node.getRenderableInstance().getFilamentAsset().getAnimator().updateBoneMatrices();
            }
        });
    }

    @Override
    public boolean isAppearAnimation() {
        return false;
    }

    /**
     * 设置动画范围
     * @param range {startTime, endTime}
     */
    public void setAnimationRange(float[] range) {
        if (range.length < 2)
            return;

        mRange[0] = range[0];
        mRange[1] = range[1];

        // Example: a 5 s clip with range {1, 4} becomes 5 - 1 = 4, then 4 - (5 - 4) = 3, so
        // playback runs from 1 s to 4 s; an end of -1, an end not above the start or an end past
        // the clip keeps the clip's own end.
        float duration = mAnimatorDuration;
        if (mRange[0] < duration)
            duration -= mRange[0];
        if (mRange[1] != -1 && mRange[1] > mRange[0] && mRange[1] <= mAnimatorDuration)
            duration -= mAnimatorDuration - mRange[1];
        mAnimatorDuration = duration;
    }

    @Override
    protected void onStart() {
        mModelStartTime = -1;
        ((Activity) mContext).runOnUiThread(() -> {
            node.setRenderable(mRendreable.makeCopy());
        });

    }

    @Override
    protected void onPause() {

    }

    @Override
    protected void onResume() {

    }

    @Override
    protected void onStop() {
        stopGltfAnimation();
    }

    @Override
    protected void onRepeat(int repeatCount, long startTime) {
        // Resetting the start on each repeat restarts clip time from the window start.
        mModelStartTime = startTime;
    }

    @Override
    protected void onEnd() {
        stopGltfAnimation();
    }

    @Override
    protected void onUpdate(long startTime, long currentTime) {
        if (mModelStartTime == -1)
            mModelStartTime = startTime;
        // Elapsed nanoseconds become seconds, wrap around the window length and are shifted by the
        // window start. Example: 7.5 s elapsed with a 3 s window starting at 1 s gives 7.5 % 3 + 1
        // = 2.5 s.
        float modelAnimatorTime = (float) ((double)(currentTime - mModelStartTime) / TimeUnit.SECONDS.toNanos(1)) % mAnimatorDuration + mRange[0];
        node.getRenderableInstance().getFilamentAsset().getAnimator().applyAnimation(mAnimationIndex, modelAnimatorTime);
        node.getRenderableInstance().getFilamentAsset().getAnimator().updateBoneMatrices();
    }

    @Override
    public void release() {
        mRendreable.tryDestroyData();
    }
}
