/*
 * Stand-in for the AR scene graph library's frame clock (com.google.are.sceneform is not served by
 * any registry): the time of the current frame and the time since the previous one, handed to
 * update listeners.
 */
package com.google.are.sceneform;

public class FrameTime {
    private static final float NANOS_PER_SECOND = 1_000_000_000f;

    private long startNanos;
    private long deltaNanos;

    public FrameTime() {
    }

    /** Advances the clock to a frame at {@code frameTimeNanos}. */
    void update(long frameTimeNanos) {
        deltaNanos = startNanos == 0 ? 0 : frameTimeNanos - startNanos;
        startNanos = frameTimeNanos;
    }

    public float getStartSeconds() {
        return startNanos / NANOS_PER_SECOND;
    }

}
