/*
 * DownloadTileListener hears each tile a DownloadTile has finished, and whether it arrived.
 */
package com.torrerio.data.vectorcache;

public interface DownloadTileListener {
    void downloadTileFinished(int level, int row, int col, Boolean bSucess);
}
