/*
 * Describes one animation stored in an AR model's glTF file: its index in the model, its name and
 * its length in seconds, as read from the model's animator for the animation list of a model.
 */
package com.torrerio.data;

public class ModelAnimationInfo {
    private final int index;
    private final String name;
    private final float duration;

    public ModelAnimationInfo(int index, String name, float duration) {
        this.index = index;
        this.name = name;
        this.duration = duration;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    /**
     * Length in seconds.
     */
    public float getDuration() {
        return duration;
    }
}
