/*
 * Hands taps from the UI thread to the GL thread: push queues a motion event, and the renderer
 * polls one per frame. The queue is bounded, so taps that pile up while no frame is drawn are
 * dropped rather than replayed later.
 */
package com.torrerio.ar.arcartograph;

import android.view.MotionEvent;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class TapHelper {
    private static final int QUEUE_CAPACITY = 16;

    private final BlockingQueue<MotionEvent> queuedTaps = new ArrayBlockingQueue<>(QUEUE_CAPACITY);

    /**
     * Queues a tap; it is dropped when the queue is full or the event is null.
     */
    public void push(MotionEvent event) {
        if (event != null) {
            queuedTaps.offer(event);
        }
    }

    /**
     * Returns the oldest queued tap, or null when there is none.
     */
    public MotionEvent poll() {
        return queuedTaps.poll();
    }
}
