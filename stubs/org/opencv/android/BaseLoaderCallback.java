/*
 * Stand-in for OpenCV's base loader callback, which the served OpenCV package (4.9) no longer
 * ships: keeps the application context and, for any status but SUCCESS, logs that OpenCV could not
 * be loaded. Callers override onManagerConnected to act on SUCCESS.
 */
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    private static final String TAG = "OpenCVLoader/BaseLoaderCallback";

    protected Context mAppContext;

    public BaseLoaderCallback(Context appContext) {
        mAppContext = appContext;
    }

    @Override
    public void onManagerConnected(int status) {
        if (status != SUCCESS) {
            Log.e(TAG, "OpenCV loading failed, status " + status);
        }
    }
}
