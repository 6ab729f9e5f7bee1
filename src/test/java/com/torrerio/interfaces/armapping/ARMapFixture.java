/*
 * Test helper: builds the AR map view as React Native does (RCTARMapView.createViewInstance in a
 * started activity, with the SMap workspace holding an in-memory datasource "D"), and drives AR
 * frames through the scene view with the AR session stand-in's camera pose.
 */
package com.torrerio.interfaces.armapping;

import android.app.Activity;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.huawei.hiar.ARPose;
import com.huawei.hiar.ARSession;
import com.torrerio.armapping.ARControl;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasource;
import com.torrerio.data.DatasourceConnectionInfo;
import com.torrerio.interfaces.mapping.SMap;

import org.robolectric.Robolectric;

final class ARMapFixture {
    final Activity activity;
    final ARControl control;
    final Datasource datasource;
    final ARMapManager manager = new ARMapManager();
    private long frameNanos = 0;

    ARMapFixture() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext reactContext = new ReactApplicationContext(activity.getApplication());
        reactContext.onHostResume(activity);
        new SMap(reactContext);
        new SARMap(reactContext);
        DatasourceConnectionInfo info = new DatasourceConnectionInfo();
        info.setServer(":memory:");
        info.setAlias("D");
        datasource = SMap.getInstance().smMapWC.getWorkspace().getDatasources().create(info);
        control = new RCTARMapView().createViewInstance(new ThemedReactContext(reactContext, activity));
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

    static JavaOnlyMap point(double x, double y, double z) {
        return JavaOnlyMap.of("x", x, "y", y, "z", z);
    }
}
