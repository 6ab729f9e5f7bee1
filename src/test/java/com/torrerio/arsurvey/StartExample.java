package com.torrerio.arsurvey;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.torrerio.TestPromise;
import com.torrerio.arsurvey.RN.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

/**
 * The start: runs MainActivity on the Robolectric host, then does React Native's part, which
 * cannot run here (its JavaScript engine is a native library built for Android): it builds the
 * app package's native modules and view managers as React Native would and calls them as the
 * JavaScript would, printing what comes back. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowArguments.class, instrumentedPackages = "com.facebook.react.bridge")
public class StartExample {
    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("MainActivity started, showing " + content.getClass().getSimpleName()
                + " for component \"" + ((MainActivity) activity).getMainComponentName() + "\"");

        ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
        context.onHostResume(activity);
        for (ReactPackage reactPackage : ((ReactApplication) activity.getApplication())
                .getReactNativeHost().getReactInstanceManager().getPackages()) {
            if (!(reactPackage instanceof ARSurveyPackage)) {
                continue;
            }
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                System.out.println("module " + module.getName());
                if (module instanceof com.facebook.react.bridge.BaseJavaModule) {
                    System.out.println("  constants " + ((com.facebook.react.bridge.BaseJavaModule) module).getConstants());
                }
                call(module, "isPad");
                call(module, "is64Bit");
                call(module, "hasNavigationBar");
                call(module, "getShowState");
            }
            ThemedReactContext themed = new ThemedReactContext(context, activity);
            // The host has no EGL to ask for the OpenGL ES version that the AR view's 3D view
            // needs: tell Rajawali the version instead.
            ReflectionHelpers.setStaticField(org.rajawali3d.util.Capabilities.class, "mGLESMajorVersion", 2);
            ReflectionHelpers.setStaticField(org.rajawali3d.util.Capabilities.class, "sGLChecked", true);
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                try {
                    View view = manager.createView(1, themed, null, null, null);
                    System.out.println("view manager " + manager.getName() + " made " + view.getClass().getSimpleName());
                } catch (RuntimeException e) {
                    System.out.println("view manager " + manager.getName() + " could not make its view: " + e);
                }
            }
        }
        System.out.println("exitApp finishes the activity stack");
        AppUtils.finishiAllActivity();
        System.out.println("MainActivity finishing: " + activity.isFinishing());
    }

    /** Calls a promise method as JavaScript would, when the module has it. */
    private static void call(NativeModule module, String name) throws Exception {
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == 1) {
                TestPromise promise = new TestPromise();
                method.invoke(module, promise);
                System.out.println("  " + name + "() -> " + (promise.rejected ? "rejected " + promise.rejection : promise.value));
            }
        }
    }
}
