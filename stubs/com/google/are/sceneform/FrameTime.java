/*
 * Stand-in for the AR scene graph library's frame clock (com.google.are.sceneform is not served by
 * any registry): the time of the current frame and the time since the previous one, handed to
 * update listeners.
 */
package com.google.are.sceneform;

import java.util.concurrent.TimeUnit;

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

    public float getDeltaSeconds() {
        return deltaNanos / NANOS_PER_SECOND;
    }

    public float getStartSeconds() {
        return startNanos / NANOS_PER_SECOND;
    }

    public long getDeltaTime(TimeUnit unit) {
        return unit.convert(deltaNanos, TimeUnit.NANOSECONDS);
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startNanos, TimeUnit.NANOSECONDS);
    }
}
