/*
 * The settings of an effect animation: duration, repeat count and mode and start delay (all
 * animations), start and end positions (translation) and the rotation axis and direction
 * (rotation). Positions and the axis are in the scene's Vector3 axes. The defaults are one
 * 1-second clockwise turn about the up axis or a standstill at the origin.
 */
package com.torrerio.ar.areffect;

import com.google.are.sceneform.math.Vector3;

public class ARAnimationParameter {
    /** Milliseconds of one cycle. */
    private long duration = 1000;
    private int repeatCount = 0;
    private ARAnimationRepeatMode repeatMode = ARAnimationRepeatMode.RESTART;
    /** Milliseconds before the first cycle. */
    private long startDelay = 0;
    private Vector3 startVertor = Vector3.zero();
    private Vector3 endVerctor = Vector3.zero();
    private Vector3 rotation = Vector3.up();
    private boolean clockwise = true;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public ARAnimationRepeatMode getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(ARAnimationRepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    public long getStartDelay() {
        return startDelay;
    }

    public void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
    }

    public Vector3 getStartVertor() {
        return startVertor;
    }

    public void setStartVertor(Vector3 startVertor) {
        this.startVertor = startVertor;
    }

    public Vector3 getEndVerctor() {
        return endVerctor;
    }

    public void setEndVerctor(Vector3 endVerctor) {
        this.endVerctor = endVerctor;
    }

    /** The rotation axis. */
    public Vector3 getRotation() {
        return rotation;
    }

    public void setRotation(Vector3 rotation) {
        this.rotation = rotation;
    }

    public boolean getClockwise() {
        return clockwise;
    }

    public void setClockwise(boolean clockwise) {
        this.clockwise = clockwise;
    }

}
