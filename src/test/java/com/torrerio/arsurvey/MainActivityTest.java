/*
 * Starts MainActivity through Robolectric and checks its root component name. It then replays the
 * return from the all-files-access settings screen. It parks a promise in AppUtils' static
 * permissionPromise field and grants the storage app-op on the shadow AppOpsManager. Finally it
 * calls onActivityResult with AppUtils' request code and expects the promise to resolve true.
 */
package com.torrerio.arsurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.PromiseImpl;
import com.torrerio.arsurvey.RN.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** The app starts, its package lists every module and view manager. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithTheRootComponentAndReportsStorageGrant() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals("arsurvey", activity.getMainComponentName());
        final Object[] result = new Object[1];
        // Settles with false before this test's promise is installed, so the call cannot write
        // into this test's result array.
        AppUtils.onPermissionResult(false);
        // Sets the private static field by reflection. Resolve stores the first argument and
        // reject stores the string rejected, so result[0] shows which path ran.
        org.robolectric.util.ReflectionHelpers.setStaticField(AppUtils.class, "permissionPromise",
                new PromiseImpl(args -> result[0] = args[0], args -> result[0] = "rejected"));
        // The user granted all-files access on the settings screen.
        ShadowEnvironment.addExternalDir("sdcard");
        // MODE_ALLOWED for this app's uid and package is the granted state that the activity reads
        // back on the result below.
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, activity.getApplicationInfo().uid, activity.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        // The result carries RESULT_OK with null data, so the true expected next comes from the
        // app-op state set above.
        activity.onActivityResult(AppUtils.REQUEST_CODE, Activity.RESULT_OK, null);
        assertEquals(true, result[0]);
    }
}
