/*
 * Checks that an animator driven by hand plays again after it has finished. An anonymous subclass
 * with a very short duration counts its onStart calls. Each of two runs calls play, then calls
 * doUpdate in a loop until the state reads stopped, and expects one more start than the run
 * before.
 */
package com.torrerio.armapping.animation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** An animation that has run to its end starts again from the beginning when played again. */
public class ARAnimatorTest {
    /**
     * Counts onStart calls across both runs. The anonymous subclass increments it, so it has to be
     * an instance field, not a local.
     */
    private int starts;

    @Test
    public void endedAnimationStartsAgainOnPlay() throws Exception {
        ARAnimator animator = new ARAnimator(new ARAnimatorParameter()) {
            { mDuration = 0.02f; }
            @Override public boolean isAppearAnimation() { return false; }
            @Override protected void onStart() { starts++; }
            @Override protected void onUpdate(long startTime, long currentTime) { }
            @Override protected void onPause() { }
            @Override protected void onResume() { }
            @Override protected void onRepeat(int repeatCount, long frameTime) { }
            @Override protected void onStop() { }
            @Override protected void onEnd() { }
        };
        for (int run = 1; run <= 2; run++) {
            animator.play();
            // Caps each run at 500 updates, roughly a second with the 2 ms sleeps, so an animation
            // that never stops fails on the assertion below instead of hanging.
            for (int i = 0; i < 500 && animator.getState() != ARAnimator.ANIMATION_STOPPED; i++) {
                animator.doUpdate(null);
                Thread.sleep(2);
            }
            assertEquals(ARAnimator.ANIMATION_STOPPED, animator.getState());
            // After the first play the count must be 1 and after the second 2; the second start is
            // what shows the ended animation began again.
            assertEquals(run, starts);
        }
    }
}
