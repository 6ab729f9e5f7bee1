/*
 * Shows the AR screens' error messages to the user: a long toast on the activity's UI thread.
 * One shared instance.
 */
package com.torrerio.interfaces.ar;

import android.app.Activity;
import android.widget.Toast;

class SnackbarHelper {
    private static final SnackbarHelper INSTANCE = new SnackbarHelper();

    private SnackbarHelper() {
    }

    static SnackbarHelper getInstance() {
        return INSTANCE;
    }

    /** Does nothing without an activity (a fragment not yet attached). */
    void showError(final Activity activity, final String errorMessage) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }
}
