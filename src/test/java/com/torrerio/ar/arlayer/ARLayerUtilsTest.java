/*
 * Drives the arlayer session factory through the AR service states and checks the toast text that
 * the exception handler shows for each kind of failure. An outdated service makes createArSession
 * throw, and that exception is then passed to handleSessionException. An ARCore exception and a
 * plain ARUnavailableException go straight to the handler, and a READY service gives a session.
 */
package com.torrerio.ar.arlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.huawei.hiar.AREnginesApk;
import com.huawei.hiar.exceptions.ARUnavailableException;
import com.huawei.hiar.exceptions.ARUnavailableServiceApkTooOldException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Starting an AR session, and the message shown when AR is unavailable. */
@RunWith(RobolectricTestRunner.class)
public class ARLayerUtilsTest {

    /**
     * Restores the static service state so that a failure state set here does not leak into other
     * tests.
     */
    @After
    public void deviceReady() {
        AREnginesApk.setServiceState(AREnginesApk.ServiceState.READY);
    }

    @Test
    public void serviceApkTooOldIsReportedAsUpdateAREngine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AREnginesApk.setServiceState(AREnginesApk.ServiceState.APK_TOO_OLD);
        try {
            ARLayerUtils.createArSession(activity, false);
            // Reached only if no exception was thrown, so a session started on an outdated service
            // fails the test.
            fail("the session must not start");
        } catch (ARUnavailableException e) {
            // The exact class is compared, so a parent type such as plain ARUnavailableException
            // would not pass here.
            assertEquals(ARUnavailableServiceApkTooOldException.class, e.getClass());
            ARLayerUtils.handleSessionException(activity, e);
        }
        assertEquals("Please update AREngine", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void arCoreExceptionsAndUnknownOnesGetTheirMessages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ARLayerUtils.handleSessionException(activity, new UnavailableArcoreNotInstalledException());
        assertEquals("Please install ARCore", ShadowToast.getTextOfLatestToast());
        // The base exception type matches no specific case and gets the generic message.
        ARLayerUtils.handleSessionException(activity, new ARUnavailableException());
        assertEquals("Failed to create AR session", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readyServiceGivesAConfiguredSession() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNotNull(ARLayerUtils.createArSession(activity, false));
    }
}
