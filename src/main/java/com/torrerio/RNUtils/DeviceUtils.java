/*
 * React Native module that tells JavaScript whether the current activity shows a navigation bar
 * and how tall that bar is in density-independent units. getConstants computes both values once as
 * module constants, and hasNavigationBar(Promise) re-checks the bar on demand. The bar's presence
 * comes from comparing the real screen height with the window's visible frame, while its height
 * comes from a platform dimension resource divided by the display density.
 */
package com.torrerio.RNUtils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DeviceUtils extends ReactContextBaseJavaModule {
    public static final String REACT_CLASS = "DeviceUtils";
    /**
     * Static, so every new instance overwrites it and all callers share the latest context.
     */
    public static Context mContext;

    public DeviceUtils(ReactApplicationContext context) {
        super(context);
        mContext = context;
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.setTo(getReactApplicationContext().getResources().getDisplayMetrics());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = ((WindowManager) mContext.getSystemService(
                    Context.WINDOW_SERVICE)).getDefaultDisplay();
            try {
                Method getRealMetrics = Display.class.getMethod("getRealMetrics", DisplayMetrics.class);
                // On success this fills metrics with the full physical display size; any
                // reflection failure is ignored and the app-area metrics stay, which is harmless
                // because only density is read later.
                getRealMetrics.invoke(display, metrics);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            }
        }
        // Needs a current activity; if there is none yet, the exception is caught inside and this
        // reports false.
        constants.put("HAS_NAVIGATION_BAR", hasNavigationBar());
        constants.put("NAVIGATION_BAR_HEIGHT", getNavigationBarHeight(metrics));
        return constants;
    }

    @ReactMethod
    public void hasNavigationBar(Promise promise) {
        try {
            promise.resolve(hasNavigationBar());
        } catch (Exception e) {
            // The inner method already swallows its errors, so this fallback only mirrors its
            // false default.
            promise.resolve(false);
        }
    }

    public boolean hasNavigationBar() {
        boolean navigationBar = false;
        try {
            Rect rectVisible = new Rect();
            DisplayMetrics realMetrics = new DisplayMetrics();
            Activity activity = getCurrentActivity();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rectVisible);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                activity.getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
            } else {
                activity.getWindowManager().getDefaultDisplay().getMetrics(realMetrics);
            }
            // Example: real height 2340, visible top 0 and height 2214 give bottom 2214, which
            // differs from 2340, so a bar is assumed.
            if (realMetrics.heightPixels != rectVisible.top + rectVisible.height()) {
                navigationBar = true;
            }
        } catch (Exception e) {
            // do nothing
        }
        return navigationBar;
    }

    public float getNavigationBarHeight(DisplayMetrics metrics) {
        float navigationBarHeight = 0;
        try {
            Resources resources = mContext.getResources();
            Context context = getReactApplicationContext();
            int resourceId = resources.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            // getIdentifier returns 0 when the resource is missing, so the height stays 0.
            if (resourceId > 0) {
                // Example: 126 px at density 3.0 gives 42.
                navigationBarHeight = context.getResources().getDimensionPixelSize(resourceId) / metrics.density;
            }
        } catch (Exception e) {
            // do nothing
        }
        return navigationBarHeight;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
