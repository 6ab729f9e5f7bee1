/*
 * Robolectric tests of the analysis classes. The 3D facility setting is checked for copying and
 * for refusing bad values. The analysts are checked for how they fail when the engine makes no
 * native objects. Two Robolectric shadows then replace chosen native calls, so that
 * TransportationAnalyst.load can get past its field checks and TransportationAnalystResult can
 * hand out a route built in Java.
 */
package com.torrerio.analyst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torrerio.analyst.networkanalyst.TransportationAnalyst;
import com.torrerio.analyst.networkanalyst.TransportationAnalystResult;
import com.torrerio.analyst.networkanalyst3d.FacilityAnalystSetting3D;
import com.torrerio.analyst.networkanalyst3d.WeightFieldInfo3D;
import com.torrerio.analyst.networkanalyst3d.WeightFieldInfos3D;
import com.torrerio.analyst.spatialanalyst.DensityAnalyst;
import com.torrerio.analyst.spatialanalyst.DensityAnalystParameter;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.DatasourceConnectionInfo;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldType;
import com.torrerio.data.GeoLineM;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Workspace;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Analysis: the 3D facility settings' checks, and the analysts on the engine's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AnalystTest {

    /**
     * Passes only when call throws IllegalArgumentException. If call returns normally, fail() ends
     * the test, and any other exception propagates and fails it too.
     */
    private static void assertRefused(Runnable call) {
        try {
            call.run();
            fail();
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }

    @Test
    public void facilitySettingsCheckTheirValues() {
        // A new setting starts with exactly one weight field, named "Length".
        final FacilityAnalystSetting3D setting = new FacilityAnalystSetting3D();
        assertEquals("Length", setting.getWeightFieldInfos().get(0).getName());
        setting.setBarrierEdges(new int[] {5, 7});
        assertEquals(2, setting.getBarrierEdges().length);
        // A copy takes its own weights, so editing them leaves the source's alone.
        FacilityAnalystSetting3D copy = new FacilityAnalystSetting3D(setting);
        assertEquals("Length", copy.getWeightFieldInfos().get(0).getName());
        // The copy is edited by renaming its weight and adding a second one; the following asserts
        // show the source still has one weight, named "Length".
        copy.getWeightFieldInfos().get(0).setName("Time");
        copy.getWeightFieldInfos().add(new WeightFieldInfo3D());
        assertEquals("Length", setting.getWeightFieldInfos().get(0).getName());
        assertEquals(1, setting.getWeightFieldInfos().getCount());
        // The barrier edges are carried into the copy as well, so {5, 7} reads back at index 1 as
        // 7.
        assertEquals(7, copy.getBarrierEdges()[1]);
        assertRefused(new Runnable() {
            public void run() {
                // An edge id of 0 is refused, a negative tolerance is refused, and an empty weight
                // collection is refused.
                setting.setBarrierEdges(new int[] {5, 0});
            }
        });
        assertRefused(new Runnable() {
            public void run() {
                setting.setTolerance(-1);
            }
        });
        assertRefused(new Runnable() {
            public void run() {
                setting.setWeightFieldInfos(new WeightFieldInfos3D());
            }
        });
    }

    @Test
    public void analystsNeedTheEngine() {
        try {
            // A null source dataset fails with NullPointerException before any native call is
            // made.
            DensityAnalyst.kernelDensity(null, null, "v", null, "out");
            fail();
        } catch (NullPointerException expected) {
            // no source dataset
        }
        // The stand-in engine makes no native objects, so neither parameters nor analysts live.
        try {
            new DensityAnalystParameter();
            fail();
        } catch (IllegalStateException expected) {
            // no native parameter
        }
        // Construction succeeds, but load throws, and the handle stays 0, showing that no native
        // analyst was created.
        TransportationAnalyst analyst = new TransportationAnalyst();
        try {
            analyst.load();
            fail();
        } catch (IllegalStateException expected) {
            assertTrue(analyst.getHandle() == 0);
        }
    }

    /**
     * Test-only: the engine makes a transportation analyst (a non-zero handle); its other calls
     * stay on the stand-in.
     */
    @Implements(className = "com.torrerio.analyst.networkanalyst.TransportationAnalystNative")
    public static class ShadowTransportationAnalystNative {
        /**
         * Returning 1 gives the analyst a non-zero handle, so load no longer throws for lack of a
         * native object.
         */
        @Implementation
        protected static long jni_New(long[] handles) {
            return 1;
        }
    }

    @Test
    @Config(shadows = ShadowTransportationAnalystNative.class)
    public void loadFindsTheNodeIDFieldInTheNetworksNodeDataset() {
        // A datasource with server ":memory:" lives in memory, so the test writes no files.
        DatasourceConnectionInfo info = new DatasourceConnectionInfo();
        info.setServer(":memory:");
        // Network datasets keep their nodes in a child dataset. SmNodeID goes there, and the
        // from-node, to-node and length fields go on the edge dataset itself.
        DatasetVector roads = new Workspace().getDatasources().create(info).getDatasets()
                .create(new DatasetVectorInfo("Roads", DatasetType.NETWORK));
        roads.getChildDataset().getFieldInfos().add(new FieldInfo("SmNodeID", FieldType.INT32));
        roads.getFieldInfos().add(new FieldInfo("SmFNode", FieldType.INT32));
        roads.getFieldInfos().add(new FieldInfo("SmTNode", FieldType.INT32));
        roads.getFieldInfos().add(new FieldInfo("SmLength", FieldType.DOUBLE));
        TransportationAnalyst analyst = new TransportationAnalyst();
        // load reads the network dataset from the analyst's setting, so it must be set before load
        // is called.
        analyst.getAnalystSetting().setNetworkDataset(roads);

        // The fields check out, so load reaches the engine, whose stand-in builds no model.
        assertFalse(analyst.load());
    }

    /** Test-only: the engine's result holds one route, the line under routeHandle. */
    @Implements(className = "com.torrerio.analyst.networkanalyst.TransportationAnalystResultNative")
    public static class ShadowTransportationAnalystResultNative {
        /**
         * Set by the test before the result is built; the shadowed calls below hand it out as the
         * only route.
         */
        static long routeHandle;

        @Implementation
        protected static int jni_GetRouteCount(long handle) {
            return 1;
        }

        @Implementation
        protected static void jni_GetRouteHandles(long handle, long[] handles) {
            // The caller passes an array sized from jni_GetRouteCount, so only slot 0 is filled.
            handles[0] = routeHandle;
        }
    }

    @Test
    @Config(shadows = ShadowTransportationAnalystResultNative.class)
    public void routesStayValidAfterTheirResultIsDisposed() throws Exception {
        GeoLineM line = new GeoLineM();
        // A single segment from (0,0) to (3,4) has length 5, since sqrt(3² + 4²) = 5.
        line.addPart(new Point2Ds(new Point2D[] {new Point2D(0, 0), new Point2D(3, 4)}));
        ShadowTransportationAnalystResultNative.routeHandle = line.getHandle();
        // The result's constructor taking a handle is not public, so it is reached through
        // reflection. Both shadowed methods ignore the handle, so 1 only has to get the result
        // built.
        Constructor<TransportationAnalystResult> make =
                TransportationAnalystResult.class.getDeclaredConstructor(long.class);
        make.setAccessible(true);
        TransportationAnalystResult result = make.newInstance(1L);

        GeoLineM route = result.getRoutes()[0];
        result.dispose();
        // The route handed out holds its own copy, not the result's memory freed above.
        assertTrue(route.getHandle() != line.getHandle());
        // The copy still measures 5 after dispose, so its geometry does not depend on the disposed
        // result.
        assertEquals(5, route.getLength(), 1e-9);
    }
}
