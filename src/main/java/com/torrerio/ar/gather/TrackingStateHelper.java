/*
 * Keeps the screen on while AR tracking runs and lets it sleep again when tracking stops: the
 * window flag is set or cleared on the activity's UI thread when the state changes. Without an
 * activity it only follows the state.
 */
package com.torrerio.ar.gather;

import android.app.Activity;
import android.view.WindowManager;

import com.torrerio.hiar.TrackingState;

class TrackingStateHelper {
    private final Activity activity;
    private TrackingState previousTrackingState;

    TrackingStateHelper(Activity activity) {
        this.activity = activity;
    }

    void updateKeepScreenOnFlag(TrackingState trackingState) {
        if (trackingState == previousTrackingState) {
            return;
        }
        previousTrackingState = trackingState;
        if (activity == null) {
            return;
        }
        final boolean keepOn = trackingState == TrackingState.TRACKING;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (keepOn) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }
}
