/*
 * Stand-in for the AR scene graph library's AR fragment (com.google.are.sceneform is not served by
 * any registry): a BaseArFragment that requires AR, configures the session with the default
 * configuration and reports a session that cannot be made in a toast and the log.
 */
package com.google.are.sceneform.ux;

import android.util.Log;
import android.widget.Toast;

import com.google.ar.core.exceptions.UnavailableException;
import com.huawei.hiar.exceptions.ARUnavailableException;
import com.torrerio.hiar.ARConfig;
import com.torrerio.hiar.ARSession;

public class ArFragment extends BaseArFragment {
    private static final String TAG = ArFragment.class.getSimpleName();
    private static final String MESSAGE = "Failed to create AR session";

    @Override
    public boolean isArRequired() {
        return true;
    }

    @Override
    protected void handleSessionException(ARUnavailableException sessionException) {
        report(sessionException);
    }

    @Override
    protected void handleSessionException(UnavailableException sessionException) {
        report(sessionException);
    }

    private void report(Exception sessionException) {
        Log.e(TAG, MESSAGE, sessionException);
        if (getContext() != null) {
            Toast.makeText(getContext(), MESSAGE, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected ARConfig getSessionConfiguration(ARSession session) {
        return new ARConfig(session);
    }
}
