/*
 * Checks for the AR service app that AR sessions need on the device.
 */
package com.torrerio.hiar;

import android.content.Context;

import com.huawei.hiar.AREnginesApk;

public class AREngine {

    private AREngine() {
    }

    /** Whether the AR service app is installed and the device can run it. */
    public static boolean isARApkReady(Context context) {
        return AREnginesApk.isAREngineApkReady(context);
    }
}
