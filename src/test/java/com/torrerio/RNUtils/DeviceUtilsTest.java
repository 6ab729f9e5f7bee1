/*
 * Robolectric tests of the DeviceUtils React Native module, built on a ReactApplicationContext
 * over the test application. They read the module's constants and ask whether a navigation bar is
 * shown, once with a resumed activity and once with none. A third test makes the display's real
 * height larger than the app's metrics and checks that reading the constants leaves those metrics
 * as they were.
 */
package com.torrerio.RNUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The DeviceUtils module's navigation bar constants and check. */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {
    @Test
    public void constantsAndCheckWithAnActivity() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // onHostResume makes this activity the context's current one, so the module has a window
        // to measure; noActivityMeansNoBar skips this step.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(activity);
        DeviceUtils module = new DeviceUtils(context);
        Map<String, Object> constants = module.getConstants();
        // The test screen's visible frame covers the whole display, so no bar is seen.
        assertEquals(false, constants.get("HAS_NAVIGATION_BAR"));
        // The expected height is the platform's navigation_bar_height in pixels divided by the
        // screen density, giving density-independent units; for example, 96 px at density 2 gives
        // 48. A missing dimension (id 0) expects 0.
        int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        float expected = id > 0 ? activity.getResources().getDimensionPixelSize(id)
                / activity.getResources().getDisplayMetrics().density : 0;
        assertEquals(expected, (Float) constants.get("NAVIGATION_BAR_HEIGHT"), 0.001);
        Object[] result = new Object[1];
        // PromiseImpl takes a resolve callback and a reject callback: resolving stores the first
        // argument and rejecting stores "rejected", so result[0] shows which path ran.
        module.hasNavigationBar(new PromiseImpl(args -> result[0] = args[0], args -> result[0] = "rejected"));
        assertEquals(false, result[0]);
    }

    @Test
    public void constantsLeaveTheAppsMetricsAlone() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        DisplayMetrics app = context.getResources().getDisplayMetrics();
        int height = app.heightPixels;
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The display now reports a real height 126 px taller than the app's metrics, so the two
        // sizes differ when getConstants reads them.
        shadowOf(display).setRealHeight(height + 126);
        new DeviceUtils(context).getConstants();
        assertEquals(height, context.getResources().getDisplayMetrics().heightPixels);
    }

    @Test
    public void noActivityMeansNoBar() {
        DeviceUtils module = new DeviceUtils(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        // With no resumed activity, the synchronous overload returns false rather than a promise.
        assertEquals(false, module.hasNavigationBar());
    }
}
