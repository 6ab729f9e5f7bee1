/*
 * Part of the stand-in for the AR scene graph library (com.google.are.sceneform is not served by
 * any registry): completes the futures of the loaders on the main thread after the current task,
 * as the library's asynchronous loaders do, and fails them with what the loading threw.
 */
package com.google.are.sceneform.rendering;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;

final class Loading {
    private Loading() {
    }

    static <T> CompletableFuture<T> later(Callable<T> load) {
        CompletableFuture<T> future = new CompletableFuture<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                future.complete(load.call());
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        });
        return future;
    }
}
