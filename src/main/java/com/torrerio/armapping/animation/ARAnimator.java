/*
 * Drives a time-based animation from per-frame updates. play, pause, resume and stop only change
 * the state and timing fields. doUpdate, called on every frame, handles the touch wait and the
 * start delay, stamps the start time on the first live frame, folds elapsed time into one cycle of
 * mDuration, counts cycles, and finally passes the times to the subclass through onUpdate.
 * Subclasses supply the duration and the hook bodies. The optional LifecycleListener is told of
 * start, pause, resume, stop and end, and its onEnd is delivered on a new thread.
 */
package com.torrerio.armapping.animation;

import com.google.are.sceneform.FrameTime;

import java.util.concurrent.TimeUnit;

/**
 * 动画过程
 */
public abstract class ARAnimator {
    //动画状态
    public static final int ANIMATION_STOPPED = 0;
    public static final int ANIMATION_PLAYING = 1;
    public static final int ANIMATION_PAUSED = 2;

    //动画播放序列
    public static final int PLAY_ORDER_AFTER_PREVIOUS = 0;        //后面跟随上一动画播放
    public static final int PLAY_ORDER_WITH_PREVIOUS = 1;         //与上一动画同时播放
    public static final int PLAY_ORDER_ON_TOUCH = 2;              //触屏

    /**
     * Kept for subclasses; the constructor copies name, order, delay and repeat count from it,
     * while mDuration is left for subclasses to assign.
     */
    protected ARAnimatorParameter mParameter;
    //动画属性
    private int mAnimationState = ANIMATION_STOPPED;
    private final String mName;
    /**
     * Length of one cycle in seconds; until a subclass sets it above zero, doUpdate returns at
     * once.
     */
    protected float mDuration;

    private int mPlayOrder;
    private float mDelay;
    private int mRepeatCount;

    /**
     * Nanosecond timestamp of the first live frame; -1 means not started since construction or the
     * last stop.
     */
    private long mStartTime = -1;
    /**
     * Seconds into the current cycle at the previous update; a smaller value on a later frame
     * signals a wrap into a new cycle.
     */
    private float mLastFrameTime = 0f;
    /**
     * Set on the first playing update when a delay is configured; the delay is measured from this
     * moment.
     */
    private long mDelayStartTimeNS = -1;

    /**
     * Number of cycle wraps seen so far, compared against mRepeatCount to decide when to end.
     */
    private int mCurrentRepeatTime = 0;

    /**
     * While true, doUpdate only accumulates waiting time into totalWaitTime and does not advance
     * the animation.
     */
    boolean waitTouch = false;
    float totalWaitTime = 0.0f;
    long waitStartTime = -1;

    private LifecycleListener mLifecycleListener;

    /**
     * 获取动画状态
     *
     * @return 动画状态
     */
    public int getState() {
        return mAnimationState;
    }

    /**
     * 动画名称
     *
     * @return 动画名称
     */
    public String getName() {
        return mName;
    }

    /**
     * 动画时长
     *
     * @return 动画时长
     */
    public float getDuration() {
        return mDuration;
    }

    /**
     * 获取执行动画顺序
     *
     * @return 动画顺序
     */
    public int getOrder() {
        return mPlayOrder;
    }

    /**
     * 动画延迟
     *
     * @return 动画延迟
     */
    public float getDelayTime() {
        return mDelay;
    }

    /**
     * 获取动画播放次数
     *
     * @return 动画播放次数
     */
    public int getRepeatCount() {
        return mRepeatCount;
    }

    /**
     * 设置动画重复播放次数，-1为无限循环
     *
     * @param repeatTime 动画重复次数
     */
    public void setRepeatCount(int repeatTime) {
        // Values below -1 are ignored and keep the previous count; 0 plays one cycle, n plays n+1
        // cycles, -1 never ends.
        if (repeatTime < -1) {
            return;
        }
        mRepeatCount = repeatTime;
    }

    /**
     * 设置动画播放延迟
     *
     * @param delay 延迟时间，单位秒
     */
    public void setDelayTime(float delay) {
        mDelay = delay;
    }

    /**
     * 设置动画播放序列
     * [public static final int PLAY_ORDER_AFTER_PREVIOUS = 0]上个动画结束后跟着播，
     * [public static final int PLAY_ORDER_WITH_PREVIOUS = 1]与上个动画同时开始播，
     * [public static final int PLAY_ORDER_ON_TOUCH = 2]动画受触控点击控制
     *
     * @param order 动画播放序列
     */
    public void setOrder(int order) {
        mPlayOrder = order;
    }

    public void setEndListener(LifecycleListener listener) {
        mLifecycleListener = listener;
    }

    public ARAnimator(ARAnimatorParameter parameter) {
        mParameter = parameter;

        mName = parameter.name;
        mPlayOrder = parameter.playOrder;
        mDelay = parameter.delay;
        mRepeatCount = parameter.repeatCount;
    }

    /**
     * 是否是进场动画
     *
     * @return 是否是进场动画
     */
    public abstract boolean isAppearAnimation();

    /**
     * 播放动画
     */
    public final void play() {
        if (mAnimationState == ANIMATION_PLAYING) {
            return;
        }
        // Only flips the state; timing begins on the next doUpdate, after any delay.
        mAnimationState = ANIMATION_PLAYING;
    }

    /**
     * 暂停动画
     */
    public final void pause() {
        if (mAnimationState != ANIMATION_PLAYING) {
            return;
        }
        mAnimationState = ANIMATION_PAUSED;
        onPause();
        if (mLifecycleListener != null) {
            mLifecycleListener.onPause();
        }
    }

    /**
     * 继续播放动画
     */
    public final void resume() {
        if (mAnimationState != ANIMATION_PAUSED) {
            return;
        }
        // Moves the start back by the position reached before the pause so playback continues from
        // it; paused at 1.5 s, the start becomes now minus 1.5 s and the next frame computes about
        // 1.5 s again.
        if (mStartTime != -1) {
            mStartTime = System.nanoTime() - (long) (TimeUnit.SECONDS.toNanos(1) * mLastFrameTime);
        }
        mAnimationState = ANIMATION_PLAYING;
        onResume();
        if (mLifecycleListener != null) {
            mLifecycleListener.onResume();
        }
    }

    /**
     * 停止动画（还原到初始状态）
     */
    public final void stop() {
        // onStop runs before the state check, so subclasses get it even when already stopped.
        onStop();
        if (mAnimationState == ANIMATION_STOPPED) {
            return;
        }

        mAnimationState = ANIMATION_STOPPED;

        // Clearing these makes the next play begin from the first cycle and fire onStart again.
        mStartTime = -1;
        mLastFrameTime = 0f;
        mCurrentRepeatTime = 0;
        mDelayStartTimeNS = -1;

        if (mLifecycleListener != null) {
            mLifecycleListener.onStop();
        }
    }

    /**
     * 每帧更新动画，处理等待、延迟与重复播放
     *
     * @param frameTime 此次更新时间
     */
    public void doUpdate(FrameTime frameTime) {
        if (mAnimationState != ANIMATION_PLAYING) {
            return;
        }
        // Besides skipping an unset duration, this keeps the modulo below from running with zero.
        if (mDuration <= 0) {
            return;
        }

        long currentTime = System.nanoTime();

        if (waitTouch) {
            if (waitStartTime == -1) {
                waitStartTime = currentTime;
            }
            // Adds the seconds elapsed since the previous waiting frame, then returns without
            // advancing the animation.
            totalWaitTime += (float) (currentTime - waitStartTime) / TimeUnit.SECONDS.toNanos(1);
            waitStartTime = currentTime;
            return;
        }
        else if (waitStartTime != -1) {
            waitStartTime = -1;
        }

        if (mDelay > 0) {
            if (mDelayStartTimeNS == -1) {
                mDelayStartTimeNS = currentTime;
            }
            // Returns until mDelay seconds have passed since the first delayed frame; with delay
            // 1.5, frames at 0.4 s and 1.2 s wait and the frame at 1.6 s goes on.
            if ((float) (currentTime - mDelayStartTimeNS) / TimeUnit.SECONDS.toNanos(1) < mDelay) {
                return;
            }
        }

        // First live frame after the delay: records the start and fires onStart once per run.
        if (mStartTime == -1) {
            mStartTime = currentTime;
            onStart();
            if (mLifecycleListener != null) {
                mLifecycleListener.onStart();
            }
        }

        // Elapsed seconds since start, wrapped into one cycle; with duration 2 and 5.3 s elapsed,
        // since is 1.3.
        float since = (float) ((double) (currentTime - mStartTime) / TimeUnit.SECONDS.toNanos(1)) % mDuration;

        // A drop in the wrapped time means a cycle boundary was crossed: last frame 1.9, now 2.1 s
        // elapsed gives since 0.1, so a repeat is counted and the wait time is cleared.
        if (totalWaitTime + since < mLastFrameTime) {
            mCurrentRepeatTime++;
            totalWaitTime = 0;
            // With repeatCount 0 the first wrap gives 1 > 0 and ends; -1 never ends here.
            if (mRepeatCount != -1 && mCurrentRepeatTime > mRepeatCount) {
                onEnd();
                mAnimationState = ANIMATION_STOPPED;
                mStartTime = -1;
                mLastFrameTime = 0f;
                mCurrentRepeatTime = 0;
                mDelayStartTimeNS = -1;
                if (mLifecycleListener != null) {
                    // The listener's onEnd runs on a new thread, so it can run alongside later
                    // frames.
                    new Thread(() -> mLifecycleListener.onEnd()).start();
                }
                return;
            }
            onRepeat(mCurrentRepeatTime, currentTime);
            // For endless loops the listener gets onEnd once, after the first completed cycle,
            // while playback keeps going.
            if (mRepeatCount == -1 && mCurrentRepeatTime == 1) {
                if (mLifecycleListener != null) {
                    new Thread(() -> mLifecycleListener.onEnd()).start();
                }
            }
        }
        mLastFrameTime = since;
        // Passes the raw start and current nanosecond times; the wrapped position is kept only in
        // mLastFrameTime.
        this.onUpdate(mStartTime, currentTime);
    }

    /**
     * 释放资源
     */
    public void release() {

    }

    /**
     * 动画开始时的回调
     */
    protected abstract void onStart();

    /**
     * 动画每帧更新时的回调
     *
     * @param startTime   动画开始时间
     * @param currentTime 此帧更新时间
     */
    protected abstract void onUpdate(long startTime, long currentTime);

    /**
     * 动画暂停时的回调
     */
    protected abstract void onPause();

    /**
     * 动画继续时的回调
     */
    protected abstract void onResume();

    /**
     * 动画重复播放时的回调
     *
     * @param repeatCount 已重复播放的次数
     * @param frameTime   重复时间点
     */
    protected abstract void onRepeat(int repeatCount, long frameTime);

    /**
     * 动画停止时的回调
     */
    protected abstract void onStop();

    /**
     * 动画结束时的回调
     */
    protected abstract void onEnd();

    //动画生命周期监听
    public interface LifecycleListener {
        void onStart();

        void onEnd();

        void onPause();

        void onResume();

        void onRepeat();

        void onStop();
    }
}
