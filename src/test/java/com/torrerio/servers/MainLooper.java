/*
 * Test helper: runs the main looper's queued messages until a condition holds, so that results
 * posted by the library's worker threads to a main-thread Handler reach their listeners.
 */
package com.torrerio.servers;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

public final class MainLooper {

    private MainLooper() {
    }

    /**
     * Idles the main looper until done returns true; fails after timeoutMs.
     */
    public static void waitFor(Callable<Boolean> done, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the result");
            }
            Thread.sleep(20);
        }
    }
}
