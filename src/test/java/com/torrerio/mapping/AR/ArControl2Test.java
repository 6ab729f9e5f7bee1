/*
 * Drives ArControl2 inside a Robolectric activity. Orientation events sent through the shadow
 * sensor manager must change the map's slant angle and, in nearby-POI mode, add label views only
 * for POIs in the direction the device faces. Two tests destroy or create the preview surface by
 * calling its holder callbacks directly and then switch AR on and off, checking that the preview
 * ends one pixel wide. A last test feeds an orientation event to an arrow view built from a
 * context alone and enables it; it asserts nothing and passes when no call throws.
 */
package com.torrerio.mapping.AR;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.DatasourceConnectionInfo;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldType;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.Point2D;
import com.torrerio.data.Recordset;
import com.torrerio.data.Workspace;
import com.torrerio.mapping.Map;
import com.torrerio.mapping.MapTest;
import com.torrerio.mapping.ShadowMapControlNative;
import com.torrerio.mapping.ShadowMapNative;
import com.torrerio.mapping.arRender.ARDrawView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The orientation sensor steers the map under the camera (tilt from the pitch) and, in the
 * nearby-POI mode, labels the POIs of a recordset that lie ahead. The map is the engine's (test
 * shadows keep its slant angle).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {ShadowMapControlNative.class, ShadowMapNative.class})
public class ArControl2Test {

    // Opens an editable dynamic recordset, adds one point with its Name, commits it with update
    // and disposes the recordset, so each call adds exactly one record.
    private static void addPoi(DatasetVector pois, double x, double y, String name) {
        Recordset recordset = pois.getRecordset(true, CursorType.DYNAMIC);
        recordset.addNew(new GeoPoint(x, y));
        recordset.setFieldValue("Name", name);
        recordset.update();
        recordset.dispose();
    }

    @Test
    public void pitchTiltsTheMapAndPoisAheadGetLabels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        // The orientation sensor is registered with the shadow sensor manager before the control
        // is built, and the event below is sent to the listeners registered for that sensor.
        shadowOf(sensors).addSensor(orientation);
        ArControl2 control = new ArControl2(activity);

        DatasourceConnectionInfo info = new DatasourceConnectionInfo();
        info.setServer(":memory:");
        info.setAlias("D");
        DatasetVector pois = new Workspace().getDatasources().create(info).getDatasets()
                .create(new DatasetVectorInfo("POI", DatasetType.POINT));
        pois.getFieldInfos().add(new FieldInfo("Name", FieldType.TEXT));
        // From the centre: "Ahead" 60 degrees anticlockwise of east, "Behind" the other way.
        double c = Math.cos(Math.toRadians(60)) * 0.001, s = Math.sin(Math.toRadians(60)) * 0.001;
        // With the offsets above, "Ahead" sits at about (0.0005, 0.000866) and "Behind" at the
        // mirrored point, both 0.001 from the centre.
        addPoi(pois, c, s, "Ahead");
        addPoi(pois, -c, -s, "Behind");

        control.setTileName("Name");
        // A static, read-only recordset over both POIs is what the control reads its labels from,
        // with the Name field as the label text.
        control.setRecordset(pois.getRecordset(false, CursorType.STATIC));
        control.setARCenter(new Point2D(0, 0));
        control.setARState(true);
        control.setARMode(ARMode.AR_NEARING);
        Map map = control.getMapView().getMapControl().getMap();
        // The slant is reset to 0 so that the 30 checked below can only come from the sensor
        // event.
        map.setSlantAngle(0);

        // Redraws come at most every 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // For TYPE_ORIENTATION the values are azimuth 300, pitch 50 and roll 0; the test expects a
        // slant of 30 and a label only for "Ahead".
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[]{300, 50, 0}).build(), orientation);

        assertEquals(30, map.getSlantAngle(), 1e-6);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < control.getChildCount(); i++) {
            View child = control.getChildAt(i);
            // Each label is a LinearLayout child of the control whose first child is the Button
            // showing the POI's name.
            if (child instanceof LinearLayout) {
                Button name = (Button) ((LinearLayout) child).getChildAt(0);
                labels.add(name.getText().toString());
                // The label's button carries where the POI is.
                assertEquals(Arrays.asList(c, s), name.getTag());
            }
        }
        // Exactly one label is expected, so "Behind", lying the opposite way from the centre, gets
        // none.
        assertEquals(Arrays.asList("Ahead"), labels);
    }

    @Test
    public void arModeTogglesAfterThePreviewSurfaceIsDestroyed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArControl2 control = new ArControl2(activity);
        // The preview SurfaceView is the control's first child.
        SurfaceView preview = (SurfaceView) control.getChildAt(0);
        SurfaceHolder holder = preview.getHolder();
        // Calling every registered callback's surfaceDestroyed by hand puts the control in the
        // state after the preview surface has gone, before AR is switched on and off.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }

        control.beginAR();
        control.stopAR();
        // After stopAR the preview's layout width is 1.
        assertEquals(1, preview.getLayoutParams().width);
    }

    /** Without a usable camera the preview surface comes up empty and AR mode still toggles. */
    @Test
    @Config(shadows = {ShadowMapControlNative.class, ShadowMapNative.class, MapTest.ShadowBusyCamera.class})
    public void aPreviewSurfaceWithoutACameraDoesNotCrash() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArControl2 control = new ArControl2(activity);
        SurfaceView preview = (SurfaceView) control.getChildAt(0);
        // With the busy-camera shadow in place, surfaceCreated runs while no camera can be opened,
        // and the calls below must still not throw.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }

        control.beginAR();
        control.stopAR();
        assertEquals(1, preview.getLayoutParams().width);
    }

    @Test
    public void arrowViewMadeInCodeTakesOrientation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        // Made with a context alone, the arrow view still has its renderer to feed and switch.
        ARDrawView arrow = new ARDrawView(activity);
        // The arrow view is handed the sensor manager before the event is sent; the test passes
        // when neither the event nor setEnable throws.
        arrow.SystemService(sensors);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[]{90, 10, 0}).build(), orientation);
        arrow.setEnable(true);
    }
}
