package com.torrerio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** J73: GPX export and import. */
@RunWith(RobolectricTestRunner.class)
public class GPXTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static GPXBean point(double lat, double lon, float ele, String time) {
        GPXBean b = new GPXBean();
        b.setLat(lat);
        b.setLon(lon);
        b.setEle(ele);
        b.setTime(time);
        return b;
    }

    @Test
    public void twoPointsRoundTripAndAnExistingFileIsKept() throws Exception {
        List<GPXBean> points = new ArrayList<GPXBean>();
        points.add(point(39.9, 116.4, 50.5f, "2024-01-01T00:00:00Z"));
        points.add(point(40.0, 116.5, 51f, "2024-01-01T00:01:00Z"));
        String path = new File(folder.getRoot(), "t.gpx").getPath();
        assertTrue(GPXExportClass.printGPX(path, points));

        List<GPXBean> read = new GPXAnalyticClass().pullParseXml(path);
        assertEquals(2, read.size());
        assertEquals(40.0, read.get(1).getLat(), 0);
        assertEquals(116.5, read.get(1).getLon(), 0);
        assertEquals(50.5f, read.get(0).getEle(), 0);
        assertEquals("2024-01-01T00:01:00Z", read.get(1).getTime());

        long length = new File(path).length();
        assertFalse(GPXExportClass.printGPX(path, new ArrayList<GPXBean>()));
        assertEquals(length, new File(path).length());
    }
}
