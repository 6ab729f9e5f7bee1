/*
 * DownloadTile fetches the tiles of an online map service into a local folder, one at a time on a
 * background thread, as the map asks for them: localPath/level/x/y.GLData for vector cache tiles,
 * localPath/level/x/y.mvt for MVT tiles. Each finished tile is reported to the listener.
 */
package com.torrerio.data.vectorcache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadTile {
    private final String mTileURL;
    private final String mLocalPath;
    private final boolean mMVT;
    private DownloadTileListener mListener = null;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * @param tileURL the service's tile endpoint; the tile's x, y and level go in its query
     * @param localPath the cache folder, ending with "/"
     * @param bMVT true for MVT tiles
     */
    public DownloadTile(String tileURL, String localPath, Boolean bMVT) {
        mTileURL = tileURL;
        mLocalPath = localPath;
        mMVT = bMVT;
    }

    public void setDownloadTileListener(DownloadTileListener listener) {
        mListener = listener;
    }

    /**
     * Queues the vector cache tile in column x, row y of a level.
     */
    public void downloadTile(int x, int y, int level) {
        queue(y, x, level);
    }

    /**
     * Queues the MVT tile in row, column col of a level.
     */
    public void downloadMVTTile(int row, int col, int level) {
        queue(row, col, level);
    }

    private void queue(final int row, final int col, final int level) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String url = mTileURL + "?x=" + col + "&y=" + row + "&z=" + level;
                String file = mLocalPath + level + "/" + col + "/" + row + (mMVT ? ".mvt" : ".GLData");
                boolean result = false;
                try {
                    result = Tools.getTools().downloadFile(url, file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mListener != null) {
                    mListener.downloadTileFinished(level, row, col, result);
                }
            }
        });
    }
}
