/*
 * Package-private helpers for ARLayerView that build an ARSession, log errors and turn session
 * exceptions into toasts. Unlike the areffect variant, createArSession makes no readiness check:
 * it constructs the session directly and never returns null. Any failure in the ARSession
 * constructor or configure propagates as an exception, which the caller passes to the matching
 * handleSessionException overload. All members are static and share only TAG.
 */
package com.torrerio.ar.arlayer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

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

class ARLayerUtils {
  private static final String TAG = "SceneformDemoUtils";

  /**
   * Logs an error message with the tag of the provided parent object and shows it in a toast.
   */
  public static void displayError(Context context, String errorMsg, Throwable problem) {
    // The tag is the simple name of the context's runtime class. ARLayerView passes its Activity,
    // so lines are logged under that activity's class name.
    final String tag = context.getClass().getSimpleName();
    // A throwable with or without a message is logged together with errorMsg; only when problem is
    // null is errorMsg logged alone.
    if (problem != null && problem.getMessage() != null) {
      Log.e(tag, errorMsg, problem);
      problem.getMessage();
    } else if (problem != null) {
      Log.e(tag, errorMsg, problem);
    } else {
      Log.e(tag, errorMsg);
    }
    Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
  }

  /**
   * The session is built unconditionally, so the null check in ARLayerView.onResume never fires
   * with this version; unavailability shows up as one of the declared exceptions instead.
   */
  public static ARSession createArSession(Activity activity, boolean installRequested)
      throws com.huawei.hiar.exceptions.ARUnavailableException, UnavailableException {
    ARSession session = new ARSession(activity);
    ARConfig config = new ARConfig(session);
    // The three settings are applied in a single configure call, so config must be fully populated
    // before it.
    config.setUpdateMode(ARConfig.UpdateMode.LATEST_CAMERA_IMAGE);
    config.setPlaneFindingMode(ARConfig.PlaneFindingMode.DISABLED);
    config.setFocusMode(ARConfig.FocusMode.AUTO_FOCUS);
    session.configure(config);
    return session;
  }

  public static void handleSessionException(Activity activity, com.huawei.hiar.exceptions.ARUnavailableException sessionException) {

    String message;
    // Specific subclasses come first; an unrecognised ARUnavailableException gets the generic text
    // and is the only case written to the log under TAG.
    if (sessionException instanceof ARUnavailableServiceNotInstalledException) {
      message = "Please install AREngine";
    } else if (sessionException instanceof ARUnavailableServiceApkTooOldException) {
      message = "Please update AREngine";
    } else if (sessionException instanceof ARUnavailableClientSdkTooOldException) {
      message = "Please update this app";
    } else if (sessionException instanceof ARUnavailableDeviceNotCompatibleException) {
      message = "This device does not support AR";
    } else {
      message = "Failed to create AR session";
      Log.e(TAG, "Exception: " + sessionException);
    }

    // A long toast built from the activity; this must be called on a thread with a Looper, such as
    // the UI thread that runs onResume.
    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
  }

  public static void handleSessionException(Activity activity, UnavailableException sessionException) {

    String message;
    // Same mapping as the AREngine overload, applied to the ARCore exception family.
    if (sessionException instanceof UnavailableArcoreNotInstalledException) {
      message = "Please install ARCore";
    } else if (sessionException instanceof UnavailableApkTooOldException) {
      message = "Please update ARCore";
    } else if (sessionException instanceof UnavailableSdkTooOldException) {
      message = "Please update this app";
    } else if (sessionException instanceof UnavailableDeviceNotCompatibleException) {
      message = "This device does not support AR";
    } else {
      message = "Failed to create AR session";
      Log.e(TAG, "Exception: " + sessionException);
    }

    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
  }
}
