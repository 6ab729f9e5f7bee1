/*
 * Builds the project-model native module and the effect view from one package and checks the
 * module's promise results as the view comes to exist. A contra-rotation resolves false before the
 * view exists and true afterwards, a shown marker appears in the reported show state, and loading
 * the model into an already built scene leaves the node count unchanged.
 */
package com.torrerio.interfaces.ar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.are.sceneform.Node;
import com.google.are.sceneform.NodeParent;
import com.torrerio.ar.areffect.AREffectView;
import com.torrerio.TestPromise;
import com.torrerio.arsurvey.ARSurveyPackage;
import com.torrerio.arsurvey.ShadowArguments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The project model module builds its scene in the view the app's package makes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowArguments.class, instrumentedPackages = "com.facebook.react.bridge")
public class SProjectModelViewTest {

    @Test
    public void markersToggleAndStateIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity);
        context.onHostResume(activity);
        ARSurveyPackage reactPackage = new ARSurveyPackage();
        // Index 7 of the module list and index 3 of the view-manager list, below, must be these
        // two classes, or the casts fail.
        SProjectModelView module = (SProjectModelView) reactPackage.createNativeModules(context).get(7);

        TestPromise early = new TestPromise();
        module.contraRotate(early);
        assertEquals(false, early.value);

        AREffectView view = (AREffectView) reactPackage.createViewManagers(context).get(3)
                .createView(1, new ThemedReactContext(context, activity), null, null, null);
        TestPromise rotated = new TestPromise();
        module.contraRotate(rotated);
        assertEquals(true, rotated.value);

        TestPromise shown = new TestPromise();
        module.showMarker(shown);
        // Runs the work queued on the main looper, so the promise has been resolved before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, shown.value);

        TestPromise state = new TestPromise();
        module.getShowState(state);
        assertEquals(JavaOnlyMap.of("marker", true, "path", false, "architecture", false), state.value);

        TestPromise model = new TestPromise();
        module.hasModel(model);
        assertEquals(false, model.value);

        // Loading the model once the scene is built adds no second set.
        int built = nodes(view.getArSceneView().getScene());
        TestPromise loaded = new TestPromise();
        module.loadModel(loaded);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, loaded.value);
        assertEquals(built, nodes(view.getArSceneView().getScene()));
    }

    /**
     * Counts all descendants of parent but not parent itself: a scene with two children that each
     * hold one node gives 2 + 1 + 1 = 4.
     */
    private static int nodes(NodeParent parent) {
        int count = parent.getChildren().size();
        for (Node child : parent.getChildren()) {
            count += nodes(child);
        }
        return count;
    }
}
