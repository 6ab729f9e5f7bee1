/*
 * Stand-in for the AR Engine SDK's check of the AR service app (the SDK is a device and is not
 * served). The pretend device's service state is set with setServiceState (READY by default);
 * a session made while the service is not READY fails with the matching exception.
 */
package com.huawei.hiar;

import android.content.Context;

import com.huawei.hiar.exceptions.ARUnavailableClientSdkTooOldException;
import com.huawei.hiar.exceptions.ARUnavailableDeviceNotCompatibleException;
import com.huawei.hiar.exceptions.ARUnavailableServiceApkTooOldException;
import com.huawei.hiar.exceptions.ARUnavailableServiceNotInstalledException;

public class AREnginesApk {

    /** The state of the AR service on the pretend device. */
    public enum ServiceState {
        READY, NOT_INSTALLED, APK_TOO_OLD, CLIENT_SDK_TOO_OLD, DEVICE_NOT_COMPATIBLE
    }

    private static ServiceState serviceState = ServiceState.READY;

    private AREnginesApk() {
    }

    /** Stand-in only: sets the pretend device's service state. */
    public static void setServiceState(ServiceState state) {
        serviceState = state;
    }

    /** Whether the service app is on the device (in whatever version) and the device can run it. */
    public static boolean isAREngineApkReady(Context context) {
        return serviceState != ServiceState.NOT_INSTALLED && serviceState != ServiceState.DEVICE_NOT_COMPATIBLE;
    }

    /** Throws the exception that a session made now would fail with. */
    static void checkAvailability() {
        switch (serviceState) {
            case NOT_INSTALLED:
                throw new ARUnavailableServiceNotInstalledException();
            case APK_TOO_OLD:
                throw new ARUnavailableServiceApkTooOldException();
            case CLIENT_SDK_TOO_OLD:
                throw new ARUnavailableClientSdkTooOldException();
            case DEVICE_NOT_COMPATIBLE:
                throw new ARUnavailableDeviceNotCompatibleException();
            default:
                break;
        }
    }
}
