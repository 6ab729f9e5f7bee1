/*
 * Creates and configures an ARSession for an activity, and turns AR availability exceptions into a
 * toast plus a log line. createArSession checks AREngine.isARApkReady first and returns null when
 * the service is not ready; otherwise it builds and configures the session before returning it.
 * The two handleSessionException overloads cover the two exception families: hiar exceptions for
 * AREngine and UnavailableException for ARCore. The compiler picks the overload from the static
 * type of the caught exception. All members are static and share only TAG.
 */
package com.torrerio.ar.areffect.arlayer;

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
import com.torrerio.hiar.AREngine;
import com.torrerio.hiar.ARSession;

public class ARLayerUtils {
  private static final String TAG = "ARUtils";

  /** Logs an error message with the tag of the provided parent object and shows it in a toast. */
  public static void displayError(Context context, String errorMsg, Throwable problem) {
    // The log tag comes from the runtime class of the context, so an activity called MainActivity
    // logs under "MainActivity" rather than under TAG.
    final String tag = context.getClass().getSimpleName();
    // The first two branches log the same way, message plus throwable; only a null problem falls
    // through to a message-only log line.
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
   * Creates and configures an ARSession if the AR service is ready.
   *
   * @return The ARSession, or null if the AR service is not ready
   */
  public static ARSession createArSession(Activity activity, boolean installRequested)
      throws ARUnavailableException, UnavailableException {
    ARSession session;
    // Readiness is checked before any session is built, so a null return means no ARSession exists
    // and nothing needs stopping; callers must test for null.
    if( AREngine.isARApkReady(activity)){
      session = new ARSession(activity);
    }else {
      return null;
    }

    // Create default config.
    ARConfig config = new ARConfig(session);
    // All three settings are collected on config and applied together by the single configure call
    // below; plane finding is switched off.
    config.setUpdateMode(ARConfig.UpdateMode.LATEST_CAMERA_IMAGE);
    config.setPlaneFindingMode(ARConfig.PlaneFindingMode.DISABLED);

    config.setFocusMode(ARConfig.FocusMode.AUTO_FOCUS);
    session.configure(config);
    return session;
  }

  public static void handleSessionException(Activity activity, ARUnavailableException sessionException) {

    String message;
    // Known subclasses are tested first. Any other ARUnavailableException falls to the generic
    // message, and that is the only case also logged under TAG.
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

    // Toast.makeText needs a thread with a Looper, so this must run on the main thread, for
    // example from a catch block in onResume.
    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

  }

  public static void handleSessionException(Activity activity, UnavailableException sessionException) {

    String message;
    // The branches mirror the AREngine overload, mapping ARCore's not-installed, APK-too-old,
    // SDK-too-old and incompatible-device cases; anything else gets the generic message and a log
    // line.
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
