package com.torrerio.realspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** 3D scene parts on the engine's stand-in: the 3D navigation panel, features, cache download. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {

    @Test
    public void navigationPanelStartsHiddenAndShowsOnRequest() {
        NaviMapView3D panel = new NaviMapView3D(RuntimeEnvironment.getApplication());
        View main = panel.getChildAt(0);
        assertEquals(View.INVISIBLE, main.getVisibility());
        panel.setLayoutVisibility(true);
        assertEquals(View.VISIBLE, main.getVisibility());
        panel.setLayoutVisibility(false);
        assertEquals(View.INVISIBLE, main.getVisibility());
    }

    @Test
    public void featuresAndCacheDownloadNeedTheEngine() {
        // The stand-in engine makes no feature, so naming the new feature is refused.
        try {
            new Feature3D();
            fail();
        } catch (IllegalStateException expected) {
            // refused
        }
        try {
            new Feature3D((Feature3D) null);
            fail();
        } catch (NullPointerException expected) {
            // refused
        }
        DownloadManager manager = DownloadManager.getDownloadManager(RuntimeEnvironment.getApplication());
        assertFalse(manager.loadWithUrl("http://127.0.0.1:1/iserver", "layer", null));
    }

    @Test
    public void loadModelBeforeTheFirstARFrameKeepsWaiting() {
        SceneControl control = new SceneControl(RuntimeEnvironment.getApplication());
        control.loadModel();
        // no AR frame yet: the poll must not fail on the main looper
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }
}
