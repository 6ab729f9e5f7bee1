package com.torrerio.interfaces.ai;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.ReactApplicationContext;
import com.torrerio.TestPromise;
import com.torrerio.interfaces.ai.poseestimation.AiPoseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J7: the gesture-bone module drives the registered pose view. */
@RunWith(RobolectricTestRunner.class)
public class SGestureBoneViewTest {
    @Test
    public void overlookModeReachesThePoseView() {
        SGestureBoneView module = new SGestureBoneView(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        AiPoseView view = new AiPoseView(RuntimeEnvironment.getApplication());
        TestPromise promise = new TestPromise();
        module.setOperMode("MODE_OVERLOOK", promise);
        assertEquals(2, view.getOperMode());
        assertEquals(true, promise.value);
        module.setOperMode("MODE_PAN", new TestPromise());
        assertEquals(1, view.getOperMode());
    }
}
