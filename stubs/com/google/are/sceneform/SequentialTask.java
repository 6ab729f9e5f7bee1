/*
 * Part of the stand-in for the AR scene graph library (com.google.are.sceneform is not served by
 * any registry): runs tasks one after another, each starting once the one before has finished,
 * on a single background thread started on first use.
 */
package com.google.are.sceneform;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class SequentialTask {
    private ExecutorService executor;

    /** Queues {@code task} after those already queued; the future completes when it has run. */
    synchronized CompletableFuture<Void> appendRunnable(Runnable task) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return CompletableFuture.runAsync(task, executor);
    }
}
