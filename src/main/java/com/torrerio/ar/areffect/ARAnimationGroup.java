/*
 * A named set of effect animations, kept by ARAnimationManager, that play, pause, resume and stop
 * together.
 */
package com.torrerio.ar.areffect;

import java.util.ArrayList;

public class ARAnimationGroup {
    private final String groupName;
    /**
     * Kept in insertion order, so each group call reaches the animations in the order they were
     * added; an animation added twice gets each call twice, and nothing here removes one.
     */
    private final ArrayList<ARAnimation> animations = new ArrayList<>();

    public ARAnimationGroup(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * There is no check for null or duplicates, and every later play, pause, resume or stop loop
     * reaches whatever is added here.
     */
    public void addAnimation(ARAnimation animation) {
        animations.add(animation);
    }

    /**
     * Each animation is told in turn on the calling thread; if one throws, the loop ends and the
     * later animations are not reached.
     */
    public void play() {
        for (ARAnimation animation : animations) {
            animation.play();
        }
    }

    public void pause() {
        for (ARAnimation animation : animations) {
            animation.pause();
        }
    }

    public void resume() {
        for (ARAnimation animation : animations) {
            animation.resume();
        }
    }

    public void stop() {
        for (ARAnimation animation : animations) {
            animation.stop();
        }
    }

}
