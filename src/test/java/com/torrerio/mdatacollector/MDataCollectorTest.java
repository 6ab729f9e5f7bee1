/*
 * A photo taken at a GPS fix becomes a media record there; the file goes up to the media
 * store's stand-in and comes back down; a wrong password is refused and an upload's error is
 * reported as the upload's.
 */
package com.torrerio.mdatacollector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.Datasource;
import com.torrerio.data.DatasourceConnectionInfo;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.Recordset;
import com.torrerio.data.Workspace;
import com.torrerio.plugin.LocationManagePlugin;
import com.torrerio.servers.IPortalStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MDataCollectorTest {

    /**
     * JUnit creates a new test instance for each test, so each test gets its own server: started
     * in setUp with one user and stopped in tearDown.
     */
    private final IPortalStandIn store = new IPortalStandIn();
    /**
     * The reports may arrive after the upload or download call returns, so the test waits for them
     * with poll and a timeout.
     */
    private final LinkedBlockingQueue<String> reports = new LinkedBlockingQueue<String>();
    private String base;
    private MDataCollector collector;
    private Datasource datasource;

    @Before
    public void setUp() throws Exception {
        base = store.start();
        store.addUser("surveyor", "pw");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        collector = new MDataCollector(activity);
        // The two hooks return false. Only the report callbacks are recorded, prefixed with "up "
        // or "down " so the two kinds can be told apart.
        collector.addNetworkAccessMediaFileListener(new NetworkAccessMediaFileListener() {
            @Override
            public boolean downloadMediaFile(String mediaFileName) {
                return false;
            }

            @Override
            public boolean uploadMediaFile(String mediaFileName) {
                return false;
            }

            @Override
            public void onDownloadMediaFiles(String msg) {
                reports.add("down " + msg);
            }

            @Override
            public void onUploadMediaFiles(String msg) {
                reports.add("up " + msg);
            }
        });
        Workspace workspace = new Workspace();
        DatasourceConnectionInfo info = new DatasourceConnectionInfo();
        info.setServer(":memory:");
        info.setAlias("field");
        // Each test gets a new in-memory datasource in which the media dataset is created.
        datasource = workspace.getDatasources().create(info);
    }

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void photoAtGpsFixGoesUpAndComesBack() throws Exception {
        assertTrue(collector.setMediaDataset(datasource, "Media"));
        LocationManagePlugin.GPSData fix = new LocationManagePlugin.GPSData();
        fix.dLongitude = 116.4;
        fix.dLatitude = 39.9;
        // The fix time 1000 appears later in the media file name, imd_1000.jpeg.
        fix.lTime = 1000;
        collector.setGPSData(fix);
        assertTrue(collector.captureImage());
        // the camera app writes the photo where it was asked to
        File folder = new File(android.os.Environment.getExternalStorageDirectory(), collector.getLocalFilePath());
        byte[] photo = {1, 2, 3, 4, 5, 6, 7, 8};
        // The photo is written under the name the collector waits for. After the result arrives,
        // the record and the file carry the name imd_1000.jpeg.
        FileOutputStream out = new FileOutputStream(new File(folder, "SMPartMedia.jpeg"));
        out.write(photo);
        out.close();
        // Request code 321 with RESULT_OK and no Intent plays the part of the camera app
        // returning.
        collector.onActivityResult(321, Activity.RESULT_OK, null);

        DatasetVector media = (DatasetVector) collector.getMediaDataset();
        Recordset recordset = media.getRecordset(false, CursorType.STATIC);
        assertEquals(1, recordset.getRecordCount());
        recordset.moveFirst();
        assertEquals("imd_1000.jpeg", recordset.getFieldValue("MediaFileName"));
        // The record holds type 1 and a point at the fix's longitude and latitude.
        assertEquals(1, ((Number) recordset.getFieldValue("MediaFileType")).intValue());
        GeoPoint point = (GeoPoint) recordset.getGeometry();
        assertEquals(116.4, point.getX(), 1e-9);
        assertEquals(39.9, point.getY(), 1e-9);
        recordset.dispose();
        File file = new File(folder, "imd_1000.jpeg");
        assertTrue(file.exists());

        Rectangle2D bounds = new Rectangle2D(116, 39, 117, 40);
        // The server address is passed with a trailing slash.
        assertTrue(collector.login(base + "/", "surveyor", "pw"));
        collector.uploadMediaFiles(bounds);
        // The report gives the success count, the failure count and the names of failed files;
        // here one file succeeded and none failed.
        assertEquals("up Succeed:1, Failed:0, FailedFilesName: ", reports.poll(10, TimeUnit.SECONDS));
        assertArrayEquals(photo, store.getItemBytes("imd_1000.jpeg"));

        // The local file is deleted before the download, so the bytes compared afterward must have
        // come back from the server.
        assertTrue(file.delete());
        collector.downloadMediaFiles(bounds);
        assertEquals("down Succeed:1, Failed:0, FailedFilesName: ", reports.poll(10, TimeUnit.SECONDS));
        assertArrayEquals(photo, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aSecondStopRecordsNoSecondClip() throws Exception {
        assertTrue(collector.setMediaDataset(datasource, "Media"));
        LocationManagePlugin.GPSData fix = new LocationManagePlugin.GPSData();
        fix.dLongitude = 116.4;
        fix.dLatitude = 39.9;
        fix.lTime = 2000;
        collector.setGPSData(fix);
        collector.startCaptureAudio();
        // The first stop returns true and the second returns false, and only one record is
        // written.
        assertTrue(collector.stopCaptureAudio());
        assertFalse(collector.stopCaptureAudio());

        Recordset recordset = ((DatasetVector) collector.getMediaDataset()).getRecordset(false, CursorType.STATIC);
        assertEquals(1, recordset.getRecordCount());
        recordset.dispose();
    }

    @Test
    public void refusalAndUploadErrorAreReported() throws Exception {
        // A wrong password is refused with an IllegalStateException instead of a false result.
        try {
            collector.login(base + "/", "surveyor", "guess");
            throw new AssertionError("a wrong password was taken");
        } catch (IllegalStateException expected) {
            // refused
        }
        // no media dataset yet: the upload's error goes to the upload report
        collector.uploadMediaFiles(new Rectangle2D(116, 39, 117, 40));
        // Only a prefix of the report is checked, and the wait is one second.
        assertTrue(reports.poll(1, TimeUnit.SECONDS).startsWith("up 上传多媒体文件异常"));
    }
}
