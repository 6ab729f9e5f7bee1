package com.torrerio.ar.areffect;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.are.sceneform.math.Quaternion;
import com.google.are.sceneform.math.Vector3;
import com.torrerio.ar.Point3D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** AR effects are placed from geographic positions and measured from the camera. */
@RunWith(RobolectricTestRunner.class)
public class AREffectTest {

    @Test
    public void elementsArePlacedMeasuredAndScaled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AREffectView view = new AREffectView(activity);
        view.setDeviceLocation(new Location(116.0, 40.0, 0));

        AREffectElement target = new AREffectElement(activity, view, "target");
        target.setWGSCoordinates(null, new Location(116.0, 40.001, 10));
        Vector3 anchor = target.getAnchorNode().getWorldPosition();
        assertEquals(0, anchor.x, 1e-3);
        assertEquals(10, anchor.y, 1e-3);
        assertEquals(-111.19, anchor.z, 0.01);

        AREffectElement near = new AREffectElement(activity, view, "near", new Point3D(3, 4, 0));
        near.setPosition(new Point3D(3, 4, 0));
        assertEquals(5, view.getElementDistance(near), 1e-5);

        near.setScaleFactor(new float[]{1, 2, 3});
        Vector3 scale = near.getAnchorNode().getWorldScale();
        assertEquals(1, scale.x, 1e-6);
        assertEquals(3, scale.y, 1e-6);
        assertEquals(2, scale.z, 1e-6);
    }

    @Test
    public void elementsMadeTogetherKeepTheirOwnIds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AREffectElement parent = new AREffectElement(activity);
        for (int i = 0; i < 20; i++) {
            parent.addChild(new AREffectElement(activity));
        }
        // Removing one child by its id removes that child alone.
        parent.removeChild(parent.getChild(0).getId());
        assertEquals(19, parent.getChildCount());
    }

    @Test
    public void rotationAngleIsSetNotAdded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AREffectElement element = new AREffectElement(activity, new AREffectView(activity), "e");
        // The caller passes its running total: 15 then 30 leaves the element at 30 degrees about
        // the up axis (the scene's y).
        element.setRotationAngle(new Vector(0, 0, 1), 15);
        element.setRotationAngle(new Vector(0, 0, 1), 30);
        Quaternion expected = new Quaternion(new Vector3(0, 1, 0), 30);
        Quaternion actual = element.getAnchorNode().getWorldRotation();
        assertEquals(expected.y, actual.y, 1e-5);
        assertEquals(expected.w, actual.w, 1e-5);
        // It reads back in the degrees it was set in.
        assertEquals(30, element.getRotationAngle(), 1e-3);
        element.setRotationAngle(new Vector(0, 0, 1), 0);
        assertEquals(0, element.getRotationAngle(), 1e-3);
    }

    @Test
    public void bearingAndDistanceOnTheSphere() {
        // Due east along the equator: bearing 90 and a degree of arc, 111.19 km.
        assertEquals(90, LocationConvertTool.bearing(0, 0, 1, 0), 1e-9);
        assertEquals(111194.9, LocationConvertTool.distance(0, 0, 1, 0), 0.1);
        // Due west wraps to 270, due south is 180.
        assertEquals(270, LocationConvertTool.bearing(1, 0, 0, 0), 1e-9);
        assertEquals(180, LocationConvertTool.bearing(0, 1, 0, 0), 1e-9);

        // Relative to a device facing east (azimuth 90), a target 100 m east lies straight ahead.
        AREffectView view = new AREffectView(Robolectric.buildActivity(Activity.class).setup().get());
        view.setDeviceLocation(new Location(0, 0, 5));
        view.setAzimuth(90);
        double east = 100 / 111194.9;
        Point3D ahead = LocationConvertTool.convertToArPosition(view, new Location(east, 0, 7));
        assertEquals(0, ahead.x, 1e-3);
        assertEquals(100, ahead.y, 1e-2);
        assertEquals(2, ahead.z, 1e-6);
    }
}
