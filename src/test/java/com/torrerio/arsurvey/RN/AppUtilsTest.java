/*
 * Exercises the AppUtils native module on Robolectric. Each test builds a fresh module over a new
 * ReactApplicationContext, optionally with a resumed activity, and calls a promise method whose
 * outcome lands in a one-slot array. The storage-permission tests cover three paths: an immediate
 * true below API 30, false with no activity, and from API 30 a settings screen that leaves the
 * promise pending until the static onPermissionResult settles it. The other tests cover the pad
 * check by screen size and finishing the registered activities.
 */
package com.torrerio.arsurvey.RN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The AppUtils module. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    /**
     * The single slot both promise callbacks write into. It stays null while a promise is pending,
     * which the parked-promise test checks.
     */
    private final Object[] result = new Object[1];
    /**
     * The reject callback stores the marker string rejected, so a rejection can never equal the
     * true or false the tests expect.
     */
    private final PromiseImpl promise = new PromiseImpl(args -> result[0] = args[0], args -> result[0] = "rejected");

    /**
     * Resuming the context with an activity makes it the context's current activity. Passing null
     * leaves the context without one, which the no-activity test relies on.
     */
    private AppUtils module(Activity current) {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        if (current != null) {
            context.onHostResume(current);
        }
        return new AppUtils(context);
    }

    @Test
    public void storagePermissionBeforeApi30ResolvesTrue() {
        // Saves the real level so finally can put it back. SDK_INT is a static field shared by
        // every test in the JVM, so leaving it at 29 would change later tests.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            // The promise is settled during this call, before finally restores the level, so the
            // assertion below sees the API 29 answer.
            module(null).requestStoragePermissionR(promise);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(true, result[0]);
    }

    @Test
    public void storagePermissionFromApi30OpensSettingsAndParksThePromise() {
        ShadowEnvironment.addExternalDir("sdcard");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // MODE_IGNORED means all-files access is not granted, which is the case that sends the
        // module to the settings screen.
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, activity.getApplicationInfo().uid,
                activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        module(activity).requestStoragePermissionR(promise);
        // Reads the intent the module started from the activity's shadow; its action must be the
        // system's all-files-access settings screen.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", started.getAction());
        // Still null: the promise waits for the result from the settings screen.
        assertNull(result[0]);
        // Plays the part of the activity result: settling with true resolves the parked promise.
        AppUtils.onPermissionResult(true);
        assertEquals(true, result[0]);
    }

    @Test
    public void storagePermissionWithoutActivityResolvesFalse() {
        // With no current activity the promise resolves false rather than being rejected.
        module(null).requestStoragePermissionR(promise);
        assertEquals(false, result[0]);
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreenIsAPad() {
        module(null).isPad(promise);
        assertEquals(true, result[0]);
    }

    @Test
    public void phoneIsNoPad() {
        module(null).isPad(promise);
        assertEquals(false, result[0]);
    }

    @Test
    public void finishAllActivitiesEmptiesTheStack() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers both activities; isFinishing on each shows that the finish call below reached
        // every one of them.
        AppUtils.addActivity(first);
        AppUtils.addActivity(second);
        AppUtils.finishiAllActivity();
        assertTrue(first.isFinishing() && second.isFinishing());
    }
}
