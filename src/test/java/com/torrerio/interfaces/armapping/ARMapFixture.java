/*
 * Test helper: builds the AR map view as React Native does (RCTARMapView.createViewInstance in a
 * started activity, with the SMap workspace holding an in-memory datasource "D"), and drives AR
 * frames through the scene view with the AR session stand-in's camera pose. It can record what a
 * React context sends to JavaScript, and give the AR map module's licence quota a module.
 */
package com.torrerio.interfaces.armapping;

import android.app.Activity;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.huawei.hiar.ARPose;
import com.huawei.hiar.ARSession;
import com.torrerio.ar.arcartograph.ARGeneralView;
import com.torrerio.armapping.ARControl;
import com.torrerio.armapping.SessionHelper;
import com.torrerio.data.ARElement;
import com.torrerio.data.ARSurveyLicenseValidator;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasource;
import com.torrerio.data.DatasourceConnectionInfo;
import com.torrerio.data.LicenseFeature;
import com.torrerio.data.LicenseInfo;
import com.torrerio.data.Module;
import com.torrerio.interfaces.mapping.SMap;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

final class ARMapFixture {
    final Activity activity;
    final ARControl control;
    final Datasource datasource;
    final ARMapManager manager = new ARMapManager();
    final List<ARElement> added = new ArrayList<>();
    /** What reached JavaScript: method name and arguments of each JS module call. */
    final List<List<Object>> sent = new ArrayList<>();
    private long frameNanos = 0;

    ARMapFixture() {
        ARSession.clearWorld();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext reactContext = new ReactApplicationContext(activity.getApplication());
        reactContext.onHostResume(activity);
        new SMap(reactContext);
        new SARMap(reactContext);
        DatasourceConnectionInfo info = new DatasourceConnectionInfo();
        info.setServer(":memory:");
        info.setAlias("D");
        datasource = SMap.getInstance().smMapWC.getWorkspace().getDatasources().create(info);
        // The test host has no EGL to ask for the OpenGL ES version that the track view's 3D view
        // needs: tell Rajawali the version instead.
        ReflectionHelpers.setStaticField(org.rajawali3d.util.Capabilities.class, "mGLESMajorVersion", 2);
        ReflectionHelpers.setStaticField(org.rajawali3d.util.Capabilities.class, "sGLChecked", true);
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        control = new RCTARMapView().createViewInstance(new ThemedReactContext(reactContext, activity));
        // The general view builds its datasource on a thread of its own. It ends here, so that it
        // cannot call the engine while Robolectric switches the next test's shadows in: a call
        // made in that moment can keep the old shadows bound for the whole next test.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            StackTraceElement[] stack;
            do {
                stack = thread.getStackTrace();
            } while (!running.contains(thread) && thread.isAlive()
                    && Arrays.stream(stack).allMatch(frame -> frame.getClassName().equals(Thread.class.getName())));
            if (!running.contains(thread) && Arrays.stream(stack).anyMatch(
                    frame -> frame.getClassName().startsWith(ARGeneralView.class.getName()))) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // Frames run when a test asks for one (frame), not on the scene view's own timer; the
        // session keeps tracking.
        control.getArSceneView().pause();
        SessionHelper.getInstance().resumeSession();
        // No JavaScript runs here to receive the view's "element added" events.
        control.setARElementAddListener(element -> added.add(element));
    }

    /** Lets the context's JS modules record their calls in sent, as if React Native ran. */
    void recordJavaScript(ReactContext context) {
        CatalystInstance catalyst = (CatalystInstance) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CatalystInstance.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("getJSModule")) {
                        return null;
                    }
                    Class<?> module = (Class<?>) args[0];
                    return Proxy.newProxyInstance(module.getClassLoader(), new Class<?>[]{module},
                            (p, m, a) -> sent.add(new ArrayList<>(Arrays.asList(m.getName(), a))));
                });
        ReflectionHelpers.setField(context, "mCatalystInstance", catalyst);
    }

    /**
     * Test-only: tells the AR map module's licence quota of a licence that holds the module, as
     * its licence change callback would be told.
     */
    static void licence(Module module) {
        LicenseInfo info = new LicenseInfo();
        info.features.add(new LicenseFeature(String.valueOf(module.getEnumValue()), module.name()));
        ((ARSurveyLicenseValidator) ReflectionHelpers.getField(SARMap.getInstance(), "mValidator")).onChange(info);
    }

    DatasetVector dataset(String name, DatasetType type) {
        return datasource.getDatasets().create(new DatasetVectorInfo(name, type));
    }

    /**
     * Runs one AR frame with the camera at (x, y, z), looking along -z.
     */
    void frame(float x, float y, float z) {
        ARSession.setCameraPose(ARPose.makeTranslation(x, y, z));
        frameNanos += 33_000_000L;
        control.getArSceneView().doFrame(frameNanos);
    }

    /** Chart data as JavaScript gives it: a bar for each value. */
    static JavaOnlyMap bars(String... values) {
        JavaOnlyArray data = new JavaOnlyArray();
        for (int i = 0; i < values.length; i++) {
            data.pushMap(JavaOnlyMap.of("name", "b" + i, "value", values[i], "color", "#FF0000"));
        }
        return JavaOnlyMap.of("data", data, "unit", "m");
    }

    static JavaOnlyMap point(double x, double y, double z) {
        return JavaOnlyMap.of("x", x, "y", y, "z", z);
    }
}
