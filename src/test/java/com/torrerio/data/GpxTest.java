/*
 * Two track points written to a GPX file read back the same; an existing file is left alone.
 */
package com.torrerio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GpxTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds one track point; the time is a string that the round trip compares as text.
     */
    private static GPXBean point(double lat, double lon, float ele, String time) {
        GPXBean bean = new GPXBean();
        bean.setLat(lat);
        bean.setLon(lon);
        bean.setEle(ele);
        bean.setTime(time);
        return bean;
    }

    @Test
    public void roundTripAndNoOverwrite() throws Exception {
        List<GPXBean> track = new ArrayList<GPXBean>();
        track.add(point(39.9087, 116.3975, 44.5f, "2024-05-01T08:00:00Z"));
        track.add(point(39.9163, 116.3972, 46.0f, "2024-05-01T08:10:00Z"));
        // The TemporaryFolder rule gives each test a fresh folder, so walk.gpx does not exist
        // before the first export.
        String path = new File(folder.getRoot(), "walk.gpx").getPath();
        assertTrue(GPXExportClass.printGPX(path, track));

        // The points come back in the order they were written, and lat, lon and elevation must
        // match with delta 0, so nothing may be rounded on the way.
        List<GPXBean> read = new GPXAnalyticClass().pullParseXml(path);
        assertEquals(2, read.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(track.get(i).getLat(), read.get(i).getLat(), 0);
            assertEquals(track.get(i).getLon(), read.get(i).getLon(), 0);
            assertEquals(track.get(i).getEle(), read.get(i).getEle(), 0);
            assertEquals(track.get(i).getTime(), read.get(i).getTime());
        }

        long length = new File(path).length();
        // The path now exists, so this second export, here of an empty list, returns false, and
        // the unchanged length shows the file was not rewritten.
        assertFalse(GPXExportClass.printGPX(path, new ArrayList<GPXBean>()));
        assertEquals(length, new File(path).length());
    }

    @Test
    public void failedExportLeavesNoFileBehind() throws Exception {
        List<GPXBean> track = new ArrayList<GPXBean>();
        track.add(point(39.9087, 116.3975, 44.5f, null));
        String path = new File(folder.getRoot(), "broken.gpx").getPath();
        // printGPX may either throw or return for a point with a null time; the test accepts both
        // and checks only that no file is left.
        try {
            GPXExportClass.printGPX(path, track);
        } catch (RuntimeException expected) {
            // a point without a time can't be written
        }
        assertFalse(new File(path).exists());
        // With the time set, a write to the same path succeeds, which a leftover file would have
        // blocked under the no-overwrite rule above.
        track.set(0, point(39.9087, 116.3975, 44.5f, "2024-05-01T08:00:00Z"));
        assertTrue(GPXExportClass.printGPX(path, track));
    }
}
