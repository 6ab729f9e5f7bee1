/*
 * Builds the app's React package on a Robolectric application context and compares, in order, the
 * names its native modules and view managers report with fixed lists. Both checks compare whole
 * lists, so adding, removing, renaming or reordering a registration in the package makes the test
 * fail.
 */
package com.torrerio.arsurvey;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's package registers every native module and view manager. */
@RunWith(RobolectricTestRunner.class)
public class ARSurveyPackageTest {
    @Test
    public void listsEveryModuleAndViewManager() {
        // A ReactApplicationContext over the Robolectric application is all the package's factory
        // methods get here; no activity is resumed on it.
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        ARSurveyPackage reactPackage = new ARSurveyPackage();
        List<String> modules = new ArrayList<>();
        for (NativeModule module : reactPackage.createNativeModules(context)) {
            modules.add(module.getName());
        }
        // List equality checks position, so this list has to follow the exact order that
        // createNativeModules returns.
        assertEquals(Arrays.asList("AppUtils", "DeviceUtils", "LicenseModule", "SMap", "SARMap",
                "SLocation", "SGestureBoneView", "SProjectModelView"), modules);
        List<String> views = new ArrayList<>();
        for (ViewManager manager : reactPackage.createViewManagers(context)) {
            views.add(manager.getName());
        }
        assertEquals(Arrays.asList("RCTARMapView", "RCTARInterestView", "RCTGestureBoneView",
                "RCTProjectModelView"), views);
    }
}
