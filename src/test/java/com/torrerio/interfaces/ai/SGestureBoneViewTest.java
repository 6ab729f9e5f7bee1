/*
 * Checks, under Robolectric, that an operating mode set through the gesture-bone native module
 * reaches the pose view made by the same package instance, and that the call resolves its promise
 * with true.
 */
package com.torrerio.interfaces.ai;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.torrerio.TestPromise;
import com.torrerio.arsurvey.ARSurveyPackage;
import com.torrerio.interfaces.ai.poseestimation.AiPoseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The gesture-bone module drives the pose view that the app's package makes. */
@RunWith(RobolectricTestRunner.class)
public class SGestureBoneViewTest {
    @Test
    public void overlookModeReachesThePoseView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity);
        // Resumes the context with the activity before any module or view is made from it.
        context.onHostResume(activity);
        ARSurveyPackage reactPackage = new ARSurveyPackage();
        // Index 6 of the package's module list must be the gesture-bone module; reordering that
        // list breaks this cast.
        SGestureBoneView module = (SGestureBoneView) reactPackage.createNativeModules(context).get(6);
        AiPoseView view = (AiPoseView) reactPackage.createViewManagers(context).get(2)
                .createView(1, new ThemedReactContext(context, activity), null, null, null);
        TestPromise promise = new TestPromise();
        module.setOperMode("MODE_OVERLOOK", promise);
        // The mode name turns into the view's integer mode: overlook reads back as 2, and pan,
        // below, as 1.
        assertEquals(2, view.getOperMode());
        assertEquals(true, promise.value);
        module.setOperMode("MODE_PAN", new TestPromise());
        assertEquals(1, view.getOperMode());
    }
}
