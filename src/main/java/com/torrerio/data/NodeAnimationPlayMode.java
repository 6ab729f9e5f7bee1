/*
 * How a node animation plays its track: once, or over and over.
 */
package com.torrerio.data;

public class NodeAnimationPlayMode extends Enum {

    protected NodeAnimationPlayMode(int value, int ugcValue) {
        super(value, ugcValue);
    }

    public static final NodeAnimationPlayMode ONCE = new NodeAnimationPlayMode(0, 0);
    public static final NodeAnimationPlayMode LOOP = new NodeAnimationPlayMode(1, 1);
}
