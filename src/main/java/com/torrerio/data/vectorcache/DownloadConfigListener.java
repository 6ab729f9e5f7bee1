/*
 * DownloadConfigListener hears that a DownloadConfig is done, whether or not the file arrived.
 */
package com.torrerio.data.vectorcache;

public interface DownloadConfigListener {
    void downloadConfigFinished(String URL, String localPath);
}
