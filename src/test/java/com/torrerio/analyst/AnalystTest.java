package com.torrerio.analyst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torrerio.analyst.networkanalyst.TransportationAnalyst;
import com.torrerio.analyst.networkanalyst3d.FacilityAnalystSetting3D;
import com.torrerio.analyst.networkanalyst3d.WeightFieldInfos3D;
import com.torrerio.analyst.spatialanalyst.DensityAnalyst;
import com.torrerio.analyst.spatialanalyst.DensityAnalystParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J64: analysis: the 3D facility settings' checks, and the analysts on the engine's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AnalystTest {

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
        final FacilityAnalystSetting3D setting = new FacilityAnalystSetting3D();
        assertEquals("Length", setting.getWeightFieldInfos().get(0).getName());
        setting.setBarrierEdges(new int[] {5, 7});
        assertEquals(2, setting.getBarrierEdges().length);
        // A copy shares the weights of its source and copies the rest.
        FacilityAnalystSetting3D copy = new FacilityAnalystSetting3D(setting);
        assertSame(setting.getWeightFieldInfos(), copy.getWeightFieldInfos());
        assertEquals(7, copy.getBarrierEdges()[1]);
        assertRefused(new Runnable() {
            public void run() {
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
        TransportationAnalyst analyst = new TransportationAnalyst();
        try {
            analyst.load();
            fail();
        } catch (IllegalStateException expected) {
            assertTrue(analyst.getHandle() == 0);
        }
    }
}
