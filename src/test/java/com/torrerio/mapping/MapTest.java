package com.torrerio.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;

import com.torrerio.data.Point2D;
import com.torrerio.data.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
}
