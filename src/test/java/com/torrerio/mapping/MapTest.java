package com.torrerio.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torrerio.data.Point2D;
import com.torrerio.data.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The 2D map's Java side over the engine: the engine makes the map (here over a handle, as it
 * hands maps to controls) and calls back when the view changes; its stand-in makes no native
 * control.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapTest {

    private final List<String> heard = new ArrayList<String>();

    private Map engineMap() {
        return Map.createInstance(1L, (MapSurfaceView) null);
    }

    /** A rotation the engine reports reaches the view listeners; a map view needs the engine. */
    @Test
    public void rotationReachesViewListenersAndMapViewNeedsTheEngine() {
        Map map = engineMap();
        map.getmMapParamChangedListener().add(new MapParameterChangedListener() {
            @Override
            public void boundsChanged(Point2D center) {
            }

            @Override
            public void scaleChanged(double scale) {
            }

            @Override
            public void angleChanged(double angle) {
                heard.add("angle " + angle);
            }

            @Override
            public void sizeChanged(int width, int height) {
            }
        });

        Map.angleChangeCallback(map, 30);

        assertEquals(1, heard.size());
        assertEquals("angle 30.0", heard.get(0));
        try {
            new MapView(RuntimeEnvironment.getApplication());
            fail("the engine's stand-in makes no native map control");
        } catch (IllegalStateException expected) {
            // MapControl1 refuses to size a control the engine did not make
        }
    }

    /** Closing tells the map's listeners; a name the workspace lacks is refused before the engine. */
    @Test
    public void closeTellsListenersAndUnknownNamesAreRefused() {
        Map map = engineMap();
        map.setWorkspace(new Workspace());
        map.setMapOperateListener(new MapOperateListener() {
            @Override
            public void mapOpened() {
                heard.add("opened");
            }

            @Override
            public void mapClosed() {
                heard.add("closed");
            }
        });

        map.close();
        try {
            map.open("World");
            fail("the workspace holds no map World");
        } catch (IllegalArgumentException expected) {
            // refused before MapNative.jni_Open
        }

        assertEquals(1, heard.size());
        assertEquals("closed", heard.get(0));
    }

    /** The overlap display options are the engine's; setting none is refused. */
    @Test
    public void overlapOptionsComeFromTheEngine() {
        Map map = engineMap();

        assertNull(map.getOverlapDisplayedOptions());
        try {
            map.setOverlapDisplayedOptions(null);
            fail();
        } catch (IllegalArgumentException expected) {
            // nothing reaches MapNative
        }
    }

    /** A camera that is busy, or that the app may not use. */
    @Implements(Camera.class)
    public static class ShadowBusyCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /** Starts an AR session on a new map control and gives its camera view a surface. */
    private static MapControl arSession() {
        // the kept AR flag would otherwise outlast the test before
        ShadowMapNative.reset();
        MapControl control = new MapControl(RuntimeEnvironment.getApplication());
        control.beginARSession(false);
        SurfaceView preview = (SurfaceView) control.getChildAt(1);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        return control;
    }

    /** Ending an AR session takes its camera view away, even after a pause; a new one brings it back. */
    @Test
    @Config(shadows = {ShadowMapControlNative.class, ShadowMapNative.class})
    public void endingAnArSessionTakesTheCameraViewAway() {
        MapControl control = arSession();
        SurfaceView preview = (SurfaceView) control.getChildAt(1);
        // a pause and resume destroy and remake the surface
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(preview.getHolder());
            callback.surfaceCreated(preview.getHolder());
        }

        control.endARSession();
        assertEquals(1, control.getChildCount());
        control.beginARSession(false);
        assertEquals(2, control.getChildCount());
    }

    /** Without a usable camera the AR session goes on over the map alone. */
    @Test
    @Config(shadows = {ShadowMapControlNative.class, ShadowMapNative.class, ShadowBusyCamera.class})
    public void anArSessionWithoutACameraDoesNotCrash() {
        MapControl control = arSession();

        control.endARSession();
        assertEquals(1, control.getChildCount());
    }

    /** Every position of the engine's snap order can be read; modes not named here read null. */
    @Test
    @Config(shadows = ShadowSnapSettingNative.class)
    public void everySnapOrderPositionCanBeRead() {
        SnapSetting snap = SnapSetting.creatInstance(1L);
        assertEquals(SnapMode.POINT_ON_ENDPOINT, snap.getAt(0));
        assertNull(snap.getAt(4));
        snap.exchange(0, 4);
        assertEquals(SnapMode.POINT_ON_ENDPOINT, snap.getAt(4));
        assertNull(snap.getAt(0));
        // a copy keeps the order, as the engine's clone does
        assertEquals(SnapMode.POINT_ON_ENDPOINT, new SnapSetting(snap).getAt(4));
    }

    /** Test-only: the engine clones a snap setting (a non-zero handle). */
    @Implements(className = "com.torrerio.mapping.SnapSettingNative")
    public static class ShadowSnapSettingNative {
        @Implementation
        protected static long jni_Clone(long handle) {
            return 2;
        }
    }
}
