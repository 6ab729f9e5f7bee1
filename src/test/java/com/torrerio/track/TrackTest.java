/*
 * Exercises Track and HPTrack against a datasource held in memory that setUp makes anew before
 * each test. Track is given GPS fixes through setGPSData between startTrack and stopTrack, and the
 * tests count the records written to the dataset; one test swaps the native spheroid distance for
 * a flat estimate so fixes can move far enough. HPTrack's private createDataset, dataset and
 * recording are reached by reflection, and its lastSaveTime is moved back to pass the save
 * interval.
 */
package com.torrerio.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasource;
import com.torrerio.data.DatasourceConnectionInfo;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.Point2D;
import com.torrerio.data.Recordset;
import com.torrerio.data.Workspace;
import com.torrerio.plugin.LocationManagePlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** GPS track filters and recording; high-precision track points. */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    private Datasource datasource;

    @Before
    public void setUp() {
        DatasourceConnectionInfo info = new DatasourceConnectionInfo();
        info.setServer(":memory:");
        info.setAlias("T");
        datasource = new Workspace().getDatasources().create(info);
    }

    /**
     * Builds a fix with the given position and speed 3; all other GPSData fields keep their
     * defaults.
     */
    private static LocationManagePlugin.GPSData fix(double lon, double lat) {
        LocationManagePlugin.GPSData data = new LocationManagePlugin.GPSData();
        data.dLongitude = lon;
        data.dLatitude = lat;
        data.dSpeed = 3;
        return data;
    }

    @Test
    public void trackFiltersAndRecordsOnlyTrackDatasets() {
        Track track = new Track(RuntimeEnvironment.getApplication());
        track.setTimeInterval(20);
        assertEquals(0, track.getTimeInterval());
        track.setTimeInterval(21);
        assertEquals(21, track.getTimeInterval());
        track.setDistanceInterval(1.5);
        assertEquals(3.0, track.getDistanceInterval(), 0);
        track.setTimeInterval(0);

        // A point dataset without the track fields is refused.
        track.setDataset(datasource.getDatasets().create(new DatasetVectorInfo("P", DatasetType.POINT)));
        assertFalse(track.startTrack());

        // createDataset makes a dataset with the track fields that startTrack checks for, unlike
        // the plain point dataset above.
        DatasetVector dataset = track.createDataset(datasource, "Track");
        track.setDataset(dataset);
        assertTrue(track.startTrack());
        // The first fix at longitude 0 is dropped; the distance to the last point comes from the
        // engine, whose stand-in gives 0, so no fix moves far enough to be written.
        track.setGPSData(fix(0, 30));
        track.setGPSData(fix(116.1, 39.9));
        track.stopTrack();
        Recordset rs = dataset.getRecordset(false, CursorType.STATIC);
        assertEquals(0, rs.getRecordCount());
        rs.dispose();
    }

    /** Test-only: the engine's spheroid distance, roughly (111 km a degree). */
    @Implements(className = "com.torrerio.track.TrackToolKitNative")
    public static class ShadowTrackToolKitNative {
        @Implementation
        protected static double jni_GetSpheroidDistance(double x1, double y1, double x2, double y2) {
            return Math.hypot(x1 - x2, y1 - y2) * 111000;
        }
    }

    @Test
    @Config(shadows = ShadowTrackToolKitNative.class)
    public void speedDirectionModeRecordsFromTheFirstFix() {
        Track track = new Track(RuntimeEnvironment.getApplication());
        track.setSpeedDirectionEnable(true);
        DatasetVector dataset = track.createDataset(datasource, "Track");
        track.setDataset(dataset);
        assertTrue(track.startTrack());
        // The first fix is written; the next, 11 m on at speed 3, moved far enough.
        track.setGPSData(fix(116.1, 39.9));
        // 0.0001 degree of longitude is 11.1 m by the shadow above.
        track.setGPSData(fix(116.1001, 39.9));
        track.stopTrack();
        Recordset rs = dataset.getRecordset(false, CursorType.STATIC);
        assertEquals(2, rs.getRecordCount());
        rs.dispose();
    }

    @Test
    public void highPrecisionPointsAreOffsetFromTheFixedPoint() throws Exception {
        HPTrack hp = new HPTrack();
        hp.setFixedPoint(new Point2D(100, 200));
        // What initRecordHPLocationPnt does for a map's datasource: create the dataset and record.
        Method create = HPTrack.class.getDeclaredMethod("createDataset", Datasource.class, String.class);
        create.setAccessible(true);
        DatasetVector dataset = (DatasetVector) create.invoke(hp, datasource, "HP");
        Field datasetField = HPTrack.class.getDeclaredField("dataset");
        datasetField.setAccessible(true);
        datasetField.set(hp, dataset);
        Field recording = HPTrack.class.getDeclaredField("recording");
        recording.setAccessible(true);
        recording.set(hp, true);

        // lastSaveTime is reachable from this package; moving it 1 s back lets the first save pass
        // the 500 ms check without waiting.
        hp.lastSaveTime -= 1000;
        hp.saveHPLocationData(new float[] {0, 0, 0});
        // Within 500 ms of the last save, a position is ignored.
        hp.saveHPLocationData(new float[] {9, 9, 9});
        // Moving it back 501 ms puts the next save just past the interval again.
        hp.lastSaveTime -= 501;
        hp.saveHPLocationData(new float[] {3, 1, 4});

        Recordset rs = dataset.getRecordset(false, CursorType.STATIC);
        // Only the {3, 1, 4} reading is expected: (100 + 3, 200 - 4) with LocalY -4 and LocalZ 1.
        assertEquals(1, rs.getRecordCount());
        rs.moveFirst();
        GeoPoint point = (GeoPoint) rs.getGeometry();
        assertEquals(103, point.getX(), 1e-6);
        assertEquals(196, point.getY(), 1e-6);
        assertEquals(-4, rs.getDouble("LocalY"), 1e-6);
        assertEquals(1, rs.getDouble("LocalZ"), 1e-6);
        rs.dispose();
    }
}
