/*
 * Wraps one ARAnimator and the Sceneform nodes it moves, handling start, pause, resume, per-frame
 * update and reset. Callers fill the appear nodes, normal nodes and elements, choose an animator,
 * then call play(). Every frame, doUpdate forwards the frame time to the animator. stop() releases
 * the animator, resets every node to an identity transform and clears all state, so setAnimator
 * and the node lists must be set again before the next play(). Each list is guarded by its own
 * lock in its setter and, for appear nodes, in play().
 */
package com.torrerio.armapping;

import com.google.are.sceneform.FrameTime;
import com.google.are.sceneform.Node;
import com.google.are.sceneform.math.Quaternion;
import com.google.are.sceneform.math.Vector3;
import com.torrerio.armapping.animation.ARAnimator;
import com.torrerio.armapping.animation.ARGroupAnimator;
import com.torrerio.data.ARElement;

import java.util.ArrayList;

/**
 * 增强现实中的动画类。
 */
public class ARAnimation {

    /**
     * Null until set and again after stop(); every forwarding method checks for null first.
     */
    private ARAnimator mAnimator;
    /**
     * Nodes set to zero scale when play() starts, so they start out invisible.
     */
    private final ArrayList<Node> mAppearNodes = new ArrayList<>();
    /**
     * Nodes that play() leaves as they are; only stop() resets them.
     */
    private final ArrayList<Node> mNormalNodes = new ArrayList<>();
    private final ArrayList<ARElement> mElements = new ArrayList<>();

    /**
     * 设置动画模式
     */
    public void setAnimator(ARAnimator animator) {
        mAnimator = animator;
    }

    /**
     * 获取当前设置的动画模式
     */
    public ARAnimator getAnimator() {
        return mAnimator;
    }

    /**
     * 点击时播放分组动画
     */
    public void onTouch() {
        // Touch playback applies only to group animators; any other animator ignores touches.
        if(mAnimator instanceof ARGroupAnimator) {
          ((ARGroupAnimator) mAnimator).onTouchToPlayAnimation();
        }
    }

    /**
     * 设置添加进动画的节点
     */
    public void setAppearNodes(ArrayList<Node> nodes) {
        synchronized (mAppearNodes) {
            mAppearNodes.clear();
            mAppearNodes.addAll(nodes);
        }
    }

    /**
     * 设置正常显示的节点
     */
    public void setNormalNodes(ArrayList<Node> nodes) {
        synchronized (mNormalNodes) {
            mNormalNodes.clear();
            mNormalNodes.addAll(nodes);
        }
    }

    /**
     * 设置动画节点对应的 ARElement
     */
    public void setElements(ArrayList<ARElement> elements) {
        synchronized (mElements) {
            mElements.clear();
            mElements.addAll(elements);
        }
    }

    /**
     * 获取动画节点对应的 ARElement
     */
    public ArrayList<ARElement> getElements() {
        synchronized (mElements) {
            // Returns a copy, so callers can iterate while setElements replaces the contents.
            return new ArrayList<>(mElements);
        }
    }

    /**
     * 播放动画
     */
    public void play() {
        synchronized (mAppearNodes) {
            for (Node node : mAppearNodes) {
                // Zero scale is set before the animator starts, so the nodes are hidden on the
                // animator's first frame.
                node.setLocalScale(Vector3.zero());
            }
        }
        if (mAnimator != null) {
            mAnimator.play();
        }
    }

    /**
     * 停止动画
     */
    public void stop() {
        if (mAnimator != null) {
            mAnimator.stop();
            // The animator is released right after stopping it, and the reference is dropped
            // below, so it cannot be resumed.
            mAnimator.release();
        }
        for (Node node : mAppearNodes) {
            // Resets to zero position, zero rotation and unit scale, which also undoes the zero
            // scale applied by play().
            node.setLocalPosition(Vector3.zero());
            node.setLocalRotation(Quaternion.eulerAngles(Vector3.zero()));
            node.setLocalScale(Vector3.one());
        }

        for (Node node : mNormalNodes) {
            node.setLocalPosition(Vector3.zero());
            node.setLocalRotation(Quaternion.eulerAngles(Vector3.zero()));
            node.setLocalScale(Vector3.one());
        }

        // Clearing everything means a later play() only works on state that has been set again.
        mAnimator = null;
        mAppearNodes.clear();
        mNormalNodes.clear();
        mElements.clear();
    }

    /**
     * 暂停
     */
    public void pause() {
        if (mAnimator != null) {
            mAnimator.pause();
        }
    }

    /**
     * 继续
     */
    public void resume() {
        if (mAnimator != null) {
            mAnimator.resume();
        }
    }

    /**
     * 执行动画的更新
     */
    public void doUpdate(FrameTime frameTime){
        if(mAnimator != null) {
            mAnimator.doUpdate(frameTime);
        }
    }
}
