/*
 * Drives the React Native view managers RCTARMapView and RCTARInterestView and the SARMap module
 * against an ARMapFixture with shadowed native controls. fixture.recordJavaScript captures what is
 * sent to JavaScript in fixture.sent, and each entry holds a method name and an argument array.
 * The licence that ARMapFixture.licence sets decides whether a SARMap call resolves or is rejected
 * with FeatureNotAvailableException, whose feature and counts assertRefused compares.
 */
package com.torrerio.interfaces.armapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.torrerio.TestPromise;
import com.torrerio.ar.arcartograph.ARCartographView;
import com.torrerio.ar.arcartograph.ArRulerCallBack;
import com.torrerio.armapping.ARControl;
import com.torrerio.armapping.InterestPointsView;
import com.torrerio.arsurvey.ShadowArguments;
import com.torrerio.armapping.ARLayerType;
import com.torrerio.data.ARSurveyLicenseValidator;
import com.torrerio.data.ARSurveyLicenseValidator.FeatureNotAvailableException;
import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetType;
import com.torrerio.data.Point2D;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.Module;
import com.torrerio.mapping.ShadowMapControlNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import java.util.Arrays;
import java.util.List;

/** The AR views and the AR map module as React Native drives them; the licence quota at the bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowARControlNative.class, ShadowMapControlNative.class, ShadowArguments.class},
        instrumentedPackages = "com.facebook.react.bridge")
public class BridgeViewsTest {
    @Test
    public void mapViewAnnouncesItselfAndThrottlesHeightChanges() {
        ARMapFixture fixture = new ARMapFixture();
        // The React context is resumed with the activity before the view is made, so the view has
        // a running host.
        ReactApplicationContext app = new ReactApplicationContext(fixture.activity.getApplication());
        app.onHostResume(fixture.activity);
        ThemedReactContext themed = new ThemedReactContext(app, fixture.activity);
        fixture.recordJavaScript(themed);
        RCTARMapView manager = new RCTARMapView();
        // Creating the view also registers it, so the module reaches this same control through
        // RCTARMapView.getInstance.
        ARControl control = manager.createViewInstance(themed);
        assertSame(control, RCTARMapView.getInstance().getARControl());

        manager.returnId(control, true);
        // The first call sent is receiveEvent, and its arguments begin with the view's ID and the
        // event name onLoad.
        Object[] onLoad = (Object[]) fixture.sent.get(0).get(1);
        assertEquals(Arrays.asList("receiveEvent", control.getId(), "onLoad"),
                Arrays.asList(fixture.sent.get(0).get(0), onLoad[0], onLoad[1]));

        ARCartographView.HeightChangedListener height = ReflectionHelpers.getField(
                ReflectionHelpers.getField(control, "measureView"), "mHeightChangedListener");
        // Earlier events are cleared so the indexes below count only height changes and warnings.
        fixture.sent.clear();
        // The host's clock starts near 0; on a device the first change always goes out.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        height.currentHeightCallBack(1.5);
        // A second change at the same instant is dropped; only the 1.5 is sent.
        height.currentHeightCallBack(1.6);
        assertEquals(1, fixture.sent.size());
        Object[] emitted = (Object[]) fixture.sent.get(0).get(1);
        assertEquals(Arrays.asList("com.torrerio.RN.armeasure.height_change", 1.5), Arrays.asList(emitted));
        // A change 250 ms later is sent, making two events in total.
        ShadowSystemClock.advanceBy(Duration.ofMillis(250));
        height.currentHeightCallBack(1.7);
        assertEquals(2, fixture.sent.size());

        // A measuring warning (5: the camera moves too fast) goes out at once.
        ArRulerCallBack warnings = ReflectionHelpers.getField(
                ReflectionHelpers.getField(control, "measureView"), "mArRulerCallBack");
        warnings.arWarnings(5);
        // The warning goes out as the third event, at index 2, with its code passed on unchanged.
        assertEquals(Arrays.asList("com.torrerio.RN.armeasure.warning", 5), Arrays.asList((Object[]) fixture.sent.get(2).get(1)));
    }

    @Test
    public void interestViewTakesPointsAndIgnoresAZeroRadius() {
        ARMapFixture fixture = new ARMapFixture();
        RCTARInterestView manager = new RCTARInterestView();
        ReactApplicationContext app = new ReactApplicationContext(fixture.activity.getApplication());
        app.onHostResume(fixture.activity);
        InterestPointsView view = manager.createViewInstance(new ThemedReactContext(app, fixture.activity));
        // One point, x 1 and y 2; the view keeps it as a Point2D.
        manager.loadPoints(view, JavaOnlyArray.of(JavaOnlyMap.of("x", 1.0, "y", 2.0)));
        List<Point2D> points = ReflectionHelpers.getField(view, "mPoints");
        assertEquals(1, points.size());
        assertEquals(2.0, points.get(0).getY(), 0);
        manager.setRadius(view, 30);
        // A zero radius is ignored, so the earlier 30 remains.
        manager.setRadius(view, 0);
        assertEquals(30f, (float) ReflectionHelpers.getField(view, "mRadius"), 0);
    }

    @Test
    public void arMapCallsFromJavaScriptReachTheMap() {
        ARMapFixture fixture = new ARMapFixture();
        fixture.frame(0, 0, 0);
        fixture.control.fixedPosition(116, 39, 1.5, false);
        fixture.frame(0, 0, 0);
        DatasetVector dataset = fixture.dataset("T", DatasetType.POINT3D);
        String name = fixture.control.getARMap().getLayers().add(dataset, ARLayerType.AR_TEXT_LAYER).getName();
        // The professional licence lets the call through; without one the text is refused, as
        // licenceQuotaHoldsAtTheBridge shows.
        ARMapFixture.licence(Module.ARSURVEY_PROFESSIONAL);
        TestPromise promise = new TestPromise();
        SARMap.getInstance().addARText(name, "hi", ARMapFixture.point(1, 0.5, -2), promise);
        // The promise resolves with true, and one record is in the dataset.
        assertEquals(true, promise.value);
        assertEquals(1, dataset.getRecordset(false, CursorType.STATIC).getRecordCount());
        TestPromise info = new TestPromise();
        SARMap.getInstance().getARLayerInfo(name, info);
        assertEquals(name, ((JavaOnlyMap) info.value).getString("name"));
    }

    private static void assertRefused(TestPromise promise, int feature, int current, int max) {
        // The rejection carries the feature, the count it would reach and the limit.
        FeatureNotAvailableException e = (FeatureNotAvailableException) promise.rejection;
        assertEquals(Arrays.asList(feature, current, max), Arrays.asList(e.getFeature(), e.getCurrent(), e.getMax()));
    }

    /** The licence quota at the bridge: without a licence a text is refused; the cloud trial counts ten animations. */
    @Test
    public void licenceQuotaHoldsAtTheBridge() {
        ARMapFixture fixture = new ARMapFixture();
        fixture.frame(0, 0, 0);
        DatasetVector dataset = fixture.dataset("T", DatasetType.POINT3D);
        String name = fixture.control.getARMap().getLayers().add(dataset, ARLayerType.AR_TEXT_LAYER).getName();
        TestPromise text = new TestPromise();
        // No licence is set here before the call; this refused text would have been the first
        // element against a limit of 0.
        SARMap.getInstance().addARText(name, "hi", ARMapFixture.point(1, 0.5, -2), text);
        assertRefused(text, ARSurveyLicenseValidator.FEATURE_ARMAP_ADD_ELEMENT, 1, 0);
        assertEquals(0, dataset.getRecordCount());

        ARMapFixture.licence(Module.CLOUD_TRIAL);
        JavaOnlyMap spin = JavaOnlyMap.of("name", "spin", "type", "rotation", "duration", 1500.0, "clockwise", true);
        // Each of the ten animations the cloud trial allows resolves.
        for (int i = 0; i < 10; i++) {
            TestPromise animation = new TestPromise();
            SARMap.getInstance().addAnimation(spin, animation);
            assertTrue(animation.resolved);
        }
        TestPromise eleventh = new TestPromise();
        SARMap.getInstance().addAnimation(spin, eleventh);
        // The eleventh call is refused, and its count of 11 is over the limit of 10.
        assertRefused(eleventh, ARSurveyLicenseValidator.FEATURE_ARMAP_AR_ANIMATION, 11, 10);
    }
}
