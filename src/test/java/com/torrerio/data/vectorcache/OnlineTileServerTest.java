/*
 * An online MVT tile server fetches the style of the tile stand-in's map into the cache
 * folder, then a requested tile lands in the cache and the listener hears of it.
 */
package com.torrerio.data.vectorcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.torrerio.servers.TileStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineTileServerTest {

    /**
     * A new server per test instance, started inside each test and stopped in tearDown.
     */
    private final TileStandIn server = new TileStandIn();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void styleThenTileIntoCache() throws Exception {
        String map = server.start() + "/iserver/services/map-china/rest/maps/China";
        // The style file is read right after construction without any wait, so the constructor
        // must already have fetched and written styles/style.json.
        OnlineTileServer tileServer = new OnlineTileServer(map, true);
        // The MVTData cache folder under external storage; both tests use this path.
        File cache = new File(Environment.getExternalStorageDirectory(), "Supermap/_tmp/MVTData");
        JSONObject style = new JSONObject(new String(Files.readAllBytes(new File(cache, "styles/style.json").toPath()), "UTF-8"));
        assertEquals("China", style.getString("name"));

        final LinkedBlockingQueue<String> done = new LinkedBlockingQueue<String>();
        tileServer.setDownLoadListener(new OnlineTileServer.DownLoadListener() {
            @Override
            public void success() {
                done.add("tile");
            }
        });
        // The tile must land at 1/1/0.mvt, that is level 1, column 1, row 0.
        tileServer.getDownloadTile().downloadMVTTile(0, 1, 1);
        // poll returns null after 10 seconds, so the test fails if success never comes.
        assertEquals("tile", done.poll(10, TimeUnit.SECONDS));
        File tile = new File(cache, "1/1/0.mvt");
        assertTrue(tile.exists());
        JSONObject content = new JSONObject(new String(Files.readAllBytes(tile.toPath()), "UTF-8"));
        // column 1, row 0 of level 1: the north-east quarter of the world
        assertEquals(0, content.getJSONArray("bounds").getDouble(0), 1e-6);
        // The first bound is 0 and the fourth is pi times 6378137, about 20037508.34, which is
        // half the width of the Web Mercator world.
        assertEquals(Math.PI * 6378137.0, content.getJSONArray("bounds").getDouble(3), 1e-6);
    }

    @Test
    public void anErrorPageIsNotCachedAsATile() throws Exception {
        OnlineTileServer tileServer = new OnlineTileServer(server.start() + "/iserver/services/map-china/rest/maps/China", true);
        final LinkedBlockingQueue<String> done = new LinkedBlockingQueue<String>();
        tileServer.setDownLoadListener(new OnlineTileServer.DownLoadListener() {
            @Override
            public void success() {
                done.add("tile");
            }
        });
        // level 1 has columns and rows 0 and 1 only: the server answers 404 with a JSON error
        tileServer.getDownloadTile().downloadMVTTile(5, 5, 1);
        // success is signalled even for the error answer, so only the missing file below shows
        // that the 404 body was dropped.
        assertEquals("tile", done.poll(10, TimeUnit.SECONDS));
        File cache = new File(Environment.getExternalStorageDirectory(), "Supermap/_tmp/MVTData");
        assertFalse(new File(cache, "1/5/5.mvt").exists());
    }
}
