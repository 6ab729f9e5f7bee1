/*
 * Extends CustomSceneView with the AR session hooks it overrides: HUAWEI AR Engine and ARCore
 * unavailability exceptions are each mapped to a short reason and logged as errors with the
 * exception attached. A new default ARConfig is built for the given session, and AR is reported as
 * required. No state is kept beyond the log tag.
 */
package com.torrerio.interfaces.ar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;
import com.huawei.hiar.exceptions.ARUnavailableClientSdkTooOldException;
import com.huawei.hiar.exceptions.ARUnavailableDeviceNotCompatibleException;
import com.huawei.hiar.exceptions.ARUnavailableException;
import com.huawei.hiar.exceptions.ARUnavailableServiceApkTooOldException;
import com.huawei.hiar.exceptions.ARUnavailableServiceNotInstalledException;
import com.torrerio.hiar.ARConfig;
import com.torrerio.hiar.ARSession;

/**
 * Wrapper for SceneView to manage the ar session
 */
public class CustomSceneViewManager extends CustomSceneView {

    /**
     * Log tag shared by both exception handlers.
     */
    private static final String TAG = "SceneViewManager";

    public CustomSceneViewManager(Context context) {
        super(context);
    }

    public CustomSceneViewManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSceneViewManager(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void handleSessionException(ARUnavailableException e) {
        String message;
        // Checks run from specific causes to a generic fallback, so any other
        // ARUnavailableException subtype ends up with "Failed to create AR session"; the message
        // is only logged, never shown, and passing e keeps its stack trace.
        if (e instanceof ARUnavailableServiceNotInstalledException) {
            message = "Please install AREngine";
        } else if (e instanceof ARUnavailableServiceApkTooOldException) {
            message = "Please update AREngine";
        } else if (e instanceof ARUnavailableClientSdkTooOldException) {
            message = "Please update this app";
        } else if (e instanceof ARUnavailableDeviceNotCompatibleException) {
            message = "This device does not support AR";
        } else {
            message = "Failed to create AR session";
        }
        Log.e(TAG, "Error: " + message, e);
    }

    /**
     * Mirrors the AR Engine handler for ARCore's exception hierarchy; Java picks between the two
     * overloads by the argument's static type.
     */
    @Override
    protected void handleSessionException(UnavailableException e) {
        String message;
        if (e instanceof UnavailableArcoreNotInstalledException) {
            message = "Please install ARCore";
        } else if (e instanceof UnavailableApkTooOldException) {
            message = "Please update ARCore";
        } else if (e instanceof UnavailableSdkTooOldException) {
            message = "Please update this app";
        } else if (e instanceof UnavailableDeviceNotCompatibleException) {
            message = "This device does not support AR";
        } else {
            message = "Failed to create AR session";
        }
        // Same log format as the AR Engine branch, so both platforms' failures read alike under
        // one tag.
        Log.e(TAG, "Error: " + message, e);
    }

    @Override
    protected ARConfig getSessionConfiguration(ARSession session) {
        // Each call builds a fresh config with the ARConfig constructor's defaults; no options are
        // changed here.
        return new ARConfig(session);
    }

    @Override
    public boolean isArRequired() {
        // Always true, so this view reports AR as mandatory rather than optional.
        return true;
    }
}
