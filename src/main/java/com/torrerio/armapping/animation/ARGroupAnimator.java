/*
 * Plays a list of child animators as a sequence of groups: each animator whose order is 1 joins
 * the group of the animator before it and plays alongside it, any other order starts a new group,
 * and a group whose first member has order 2 waits for a touch instead of starting. The
 * constructor builds allGroups to compute the total duration, hooks every child's end callback and
 * loads the first group. When every member of the current group has reported its end, the next
 * group is loaded and started. Group state is read and changed only while holding the monitor of
 * mCurrentAnimators.
 */
package com.torrerio.armapping.animation;

import com.google.are.sceneform.FrameTime;

import java.util.ArrayList;

public class ARGroupAnimator extends ARAnimator {
    /**
     * Children in their given order; group boundaries are found by scanning this list, and
     * currentIndex indexes into it.
     */
    private final ArrayList<ARAnimator> mAnimators = new ArrayList<>();
    /**
     * Members of the group now playing; the end listener also changes related state, so every
     * access holds this list's monitor.
     */
    private final ArrayList<ARAnimator> mCurrentAnimators = new ArrayList<>();
    /**
     * Children started with a repeat count of -1, kept so pause, resume and stop still reach them
     * after the sequence has moved on to later groups.
     */
    private final ArrayList<ARAnimator> mRepeatingAnimators = new ArrayList<>();

    /**
     * Grouping used only to total the duration; playback regroups from mAnimators as it goes.
     */
    ArrayList<ArrayList<ARAnimator>>  allGroups = new ArrayList<>();

    /**
     * After a group is loaded this is the index of its last member, so playNext steps one past it
     * to reach the next group's first member.
     */
    private int currentIndex = 0;
    /**
     * Number of members of the current group that have ended so far.
     */
    private int mEndedCount = 0;
    private boolean isAppearAnimation = false;

    public ARGroupAnimator(java.util.ArrayList<ARAnimator> animators, ARAnimatorParameter parameter) {
        super(parameter);
        mAnimators.addAll(animators);
        // Grouping must come before the duration sum, which reads allGroups; an empty list throws
        // here because the first element is read unconditionally.
        getAnimationGroup();
        mDuration = getAllGroupDuration();
        for (ARAnimator animator : mAnimators) {
            // Each child's end is reported back to this group so the sequence can advance.
            animator.setEndListener(lifecycleListener);
        }

        init();
    }

    /**
     * Sums, over groups, the longest member time, where a member takes duration times (repeatCount
     * + 1) plus delay and an endless repeat (-1) counts as one pass. Example: a group of A (2 s,
     * repeat 1, delay 0.5) and B (3 s, repeat -1) gives max(4.5, 3) = 4.5; a following group
     * holding only C (1 s, repeat 0) adds 1 for 5.5.
     */
    private float getAllGroupDuration(){

        float allDuration =0;
        for (int i =0;i< allGroups.size();i++){
            float groupDuration =0;
            for (int j =0;j< allGroups.get(i).size();j++){
                //时长
                float duration = allGroups.get(i).get(j).getDuration();
                //重复次数
                int repeatCount = allGroups.get(i).get(j).getRepeatCount();
                //延时
                float delayTime = allGroups.get(i).get(j).getDelayTime();
                if(repeatCount != -1){
                    repeatCount += 1;
                }else {
                    repeatCount = 1;
                }
                if (groupDuration < (duration * repeatCount+delayTime)){
                    groupDuration = duration * repeatCount+delayTime;
                }
            }
            allDuration = allDuration + groupDuration;
        }

        return allDuration;
    }

    private void init() {
        currentIndex = 0;
        getNextAnimationGroup();
        mRepeatingAnimators.clear();
        for (ARAnimator animator : mCurrentAnimators) {
            if (animator.isAppearAnimation()) {
                isAppearAnimation = true;
                break;
            }
        }
    }

    /**
     * The first child always opens a group whatever its order; after it, order 1 appends to the
     * open group and any other order opens a new one. Example: orders 0, 1, 1, 2, 0 give groups
     * {0, 1, 1}, {2}, {0}.
     */
    private void getAnimationGroup() {
        ArrayList<ARAnimator> currentGroup;
        ARAnimator animator = mAnimators.get(0);

        currentGroup = new ArrayList<>();
        currentGroup.add(animator);
        allGroups.add(currentGroup);

        for (int i= 1;i<mAnimators.size();i++){
            ARAnimator nextAnimator = mAnimators.get(i);
            if(nextAnimator.getOrder() == PLAY_ORDER_WITH_PREVIOUS){
                currentGroup.add(nextAnimator);
            }else {
                currentGroup = new ArrayList<>();
                currentGroup.add(nextAnimator);
                allGroups.add(currentGroup);
            }
        }
    }

    /**
     * Loads the group starting at currentIndex into mCurrentAnimators and leaves currentIndex on
     * its last member; the first member is taken whatever its order, matching getAnimationGroup.
     */
    private void getNextAnimationGroup() {
        synchronized (mCurrentAnimators) {
            mCurrentAnimators.clear();
            ARAnimator animator = mAnimators.get(currentIndex);
            mCurrentAnimators.add(animator);
            for (int i = currentIndex + 1; i < mAnimators.size(); i++) {
                ARAnimator nextAnimator = mAnimators.get(i);
                if (nextAnimator.getOrder() != PLAY_ORDER_WITH_PREVIOUS)
                    break;
                mCurrentAnimators.add(nextAnimator);
                currentIndex = i;
            }
        }
    }

    /**
     * Does nothing after the last group, so the sequence stops there.
     */
    private void playNext() {
        if (currentIndex + 1 < mAnimators.size()) {
            currentIndex++;
            getNextAnimationGroup();
            onStart();
        }
    }

    @Override
    protected void onStart() {
        synchronized (mCurrentAnimators) {
            // Order 2 on the group's first member means the group waits; onTouchToPlayAnimation
            // clears waitTouch when it starts the group.
            if (mCurrentAnimators.get(0).getOrder() != PLAY_ORDER_ON_TOUCH) {
                for (ARAnimator animator : mCurrentAnimators) {
                    animator.play();
                    if (animator.getRepeatCount() == -1) {//重复播放，需要中断。
                        mRepeatingAnimators.add(animator);
                    }
                }
            } else {
                waitTouch = true;
            }
        }
    }

    /**
     * Starts the current group if it waits for a touch and its first member's state is 0;
     * otherwise passes the touch to nested group animators in the current group. Returns true as
     * soon as one level takes it, so a single touch starts at most one waiting group.
     */
    public boolean onTouchToPlayAnimation() {
        synchronized (mCurrentAnimators) {
            ARAnimator item = mCurrentAnimators.get(0);
            if (item.getOrder() == PLAY_ORDER_ON_TOUCH && item.getState() == ANIMATION_STOPPED) {
                for (ARAnimator animator : mCurrentAnimators) {
                    animator.play();
                    if (animator.getRepeatCount() == -1) {//重复播放，需要中断。
                        mRepeatingAnimators.add(animator);
                    }
                }
                waitTouch = false;
                return true;
            }

            for (ARAnimator animator : mCurrentAnimators) {
                if (animator instanceof ARGroupAnimator) {
                    ARGroupAnimator groupAnimator = (ARGroupAnimator) animator;
                    if (groupAnimator.onTouchToPlayAnimation())
                        return true;
                }
            }
        }

        return false;
    }

    @Override
    protected void onPause() {
        synchronized (mCurrentAnimators) {
            for (ARAnimator animator : mCurrentAnimators) {
                animator.pause();
            }
            // The contains check skips repeating members of the current group, which the first
            // loop already paused; onResume and onStop use the same pattern.
            for (ARAnimator animator : mRepeatingAnimators) {
                if (!mCurrentAnimators.contains(animator))
                    animator.pause();
            }
        }
    }

    @Override
    protected void onResume() {
        synchronized (mCurrentAnimators) {
            for (ARAnimator animator : mCurrentAnimators) {
                animator.resume();
            }
            for (ARAnimator animator : mRepeatingAnimators) {
                if (!mCurrentAnimators.contains(animator))
                    animator.resume();
            }
        }
    }

    @Override
    protected void onStop() {
        synchronized (mCurrentAnimators) {
            for (ARAnimator animator : mCurrentAnimators) {
                animator.stop();
            }
            for (ARAnimator animator : mRepeatingAnimators) {
                if (!mCurrentAnimators.contains(animator))
                    animator.stop();
            }
        }
    }

    @Override
    protected void onRepeat(int repeatCount, long startTime) {

    }

    @Override
    protected void onEnd() {

    }

    @Override
    protected void onUpdate(long startTime, long currentTime) {

    }

    private final ARAnimator.LifecycleListener lifecycleListener = new ARAnimator.LifecycleListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onRepeat() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onEnd() {
            synchronized (mCurrentAnimators) {
                // The group advances only when the count reaches the group size, and the counter
                // is reset before the next group is loaded.
                if (++mEndedCount == mCurrentAnimators.size()) {
                    mEndedCount = 0;
                    playNext();
                }
            }
        }
    };

    @Override
    public boolean isAppearAnimation() {
        return isAppearAnimation;
    }

    @Override
    public void doUpdate(FrameTime frameTime) {
        // Every child gets the frame, not just the current group's members.
        super.doUpdate(frameTime);
        synchronized (mAnimators) {
            for (ARAnimator animator : mAnimators) {
                animator.doUpdate(frameTime);
            }
        }
    }

    @Override
    public void release() {
        synchronized (mAnimators) {
            for (ARAnimator animator : mAnimators) {
                animator.release();
            }
        }
    }
}
