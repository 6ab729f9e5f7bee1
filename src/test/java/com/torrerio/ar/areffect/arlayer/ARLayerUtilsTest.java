/*
 * Checks that the effect-layer session factory returns null, rather than throwing, when the AR
 * service is reported as not installed.
 */
package com.torrerio.ar.areffect.arlayer;

import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.huawei.hiar.AREnginesApk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Effect view variant: without the AR service no session is made. */
@RunWith(RobolectricTestRunner.class)
public class ARLayerUtilsTest {

    /**
     * The service state is static and outlives a test, so it is set back to READY for the tests
     * that follow.
     */
    @After
    public void deviceReady() {
        AREnginesApk.setServiceState(AREnginesApk.ServiceState.READY);
    }

    @Test
    public void noServiceGivesNoSession() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AREnginesApk.setServiceState(AREnginesApk.ServiceState.NOT_INSTALLED);
        assertNull(ARLayerUtils.createArSession(activity, false));
    }
}
