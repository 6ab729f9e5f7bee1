/*
 * Holds user settings for a rotation or translation of a node, in milliseconds and vectors, and
 * turns them with toARAnimatorParameter into the ARAnimatorParameter used by the node animator.
 * Rotation becomes node type 1 with four fixed keyframes covering one full turn; translation
 * becomes node type 0 with start and end positions as its two keyframes. Both keyframe lists are
 * filled whatever the type.
 */
package com.torrerio.armapping.animation;

import com.google.are.sceneform.math.Vector3;

import java.util.concurrent.TimeUnit;

public class NodeAnimationParameter {

    private String name;

    public enum Type {
        ROTATION("ROTATION"),
        TRANSLATION("TRANSLATION");

        private String name;

        Type(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    private Type type = Type.ROTATION;

    /**
     * Milliseconds; converted to seconds when the animator parameter is built.
     */
    private long duration = 1000;

    /**
     * -1 repeats without end.
     */
    private int repeatCount = -1;

    /**
     * setRepeatMode accepts only 1 and 2; other values keep the current mode.
     */
    private int repeatMode = 1;

    private long startDelay = 0;

    private Vector3 rotationAxis = new Vector3(0.0f, 1.0f, 0.0f);

    private boolean isClockwise = false;

    private Vector3 startVerctor = new Vector3(0.0f, 0.0f, 0.0f);
    private Vector3 endVerctor = new Vector3(1.0f, 1.0f, 1.0f);

    private float distance = 1.0f;

    private Direction direction = Direction.X;

    public NodeAnimationParameter() {

    }

    public enum Direction{
        X,Y,Z
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public void setRepeatMode(int mode) {
        if (mode == 1 || mode == 2)
            repeatMode = mode;
    }

    public int getRepeatMode(){
        return this.repeatMode;
    }

    /**
     * Takes a boxed Long, so passing null throws a NullPointerException on unboxing.
     */
    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public int getRepeatCount() {
        return this.repeatCount;
    }

    public void setStartDelay(long delay) {
        startDelay = delay;
    }

    public long getStartDelay() {
        return startDelay;
    }

    public void setRotationAxis(Vector3 rotationAxis) {
        this.rotationAxis = rotationAxis;
    }

    public Vector3 getRotationAxis() {
        return rotationAxis;
    }

    public boolean getClockwise() {
        return isClockwise;
    }

    public void setClockwise(boolean isClockwise) {
        this.isClockwise = isClockwise;
    }

    public void setStartPosition(Vector3 vector3) {
        this.startVerctor = vector3;
    }

    public Vector3 getStartPosition() {
        return this.startVerctor;
    }

    public void setEndPosition(Vector3 vector3) {
        this.endVerctor = vector3;
    }

    /**
     * Computes the end from the start position as it is now, so set the start first; a later
     * setStartPosition leaves this end unchanged. Example: start (1, 0, 0), X and 2 give (3, 0,
     * 0).
     */
    public void setEndPosition(Direction direction, float distance) {
        this.direction = direction;
        this.distance = distance;
        // A new vector, so the additions below leave the start position unchanged.
        endVerctor = new Vector3(startVerctor.x,startVerctor.y,startVerctor.z);
        if(direction == Direction.X)
        {
            endVerctor.x += distance;
        }
        if(direction == Direction.Y)
        {
            endVerctor.y += distance;
        }
        if(direction == Direction.Z)
        {
            endVerctor.z += distance;
        }
    }

    public Direction getDirection() {
        return this.direction;
    }

    public float getDistance() {
        return this.distance;
    }

    public Vector3 getEndPosition() {
        return this.endVerctor;
    }

    public ARAnimatorParameter toARAnimatorParameter() {
        ARAnimatorParameter parameter = new ARAnimatorParameter();

        parameter.type = ARAnimatorParameter.NODE_TYPE;
        if (this.type == Type.ROTATION) {
            parameter.nodeType = ARAnimatorParameter.NODE_TYPE_ROTATION;
        } else if (this.type == Type.TRANSLATION){
            parameter.nodeType = ARAnimatorParameter.NODE_TYPE_TRANSLATION;
        }
        parameter.name = this.name;
        // Example: 1500 ms becomes 1.5 s; the cast to float comes before the division, so
        // fractions survive.
        parameter.duration = (float) this.duration / TimeUnit.SECONDS.toMillis(1);
        parameter.delay = (float) this.startDelay / TimeUnit.SECONDS.toMillis(1);
        parameter.repeatCount = this.repeatCount;
        // The start and end vectors are passed on as they are, not copied.
        parameter.translations.add(this.startVerctor);
        parameter.translations.add(this.endVerctor);
        parameter.rotationAxis = this.rotationAxis;
        // Steps of 120 degrees keep each gap under 180, so the node animator adds no extra
        // keyframes; clockwise uses negative angles for the same turn in the other direction.
        if (isClockwise) {
            parameter.degrees.add(0.0f);
            parameter.degrees.add(-120.0f);
            parameter.degrees.add(-240.0f);
            parameter.degrees.add(-360.0f);
        } else {
            parameter.degrees.add(0.0f);
            parameter.degrees.add(120.0f);
            parameter.degrees.add(240.0f);
            parameter.degrees.add(360.0f);
        }
        return parameter;
    }
}
