/*
 * DownloadConfig fetches an online map service's cache configuration into a local folder on a
 * background thread: VectorCache.xml for a vector cache, or styles/style.json for MVT tiles. The
 * listener hears when it is done, also when the download failed.
 */
package com.torrerio.data.vectorcache;

public class DownloadConfig {
    private final String mServerURL;
    private final String mLocalPath;
    private DownloadConfigListener mListener = null;

    /**
     * @param serverURL the map service, e.g. http://host/iserver/services/map-x/rest/maps/m
     * @param localPath the folder the file goes into, ending with "/"
     */
    public DownloadConfig(String serverURL, String localPath) {
        mServerURL = serverURL;
        mLocalPath = localPath;
    }

    public void setDownloadConfigListener(DownloadConfigListener listener) {
        mListener = listener;
    }

    /**
     * Downloads serverURL/VectorCache.xml to localPath/VectorCache.xml.
     */
    public void downloadConfig() {
        download(mServerURL + "/VectorCache.xml", mLocalPath + "VectorCache.xml");
    }

    /**
     * Downloads serverURL/style.json to localPath/styles/style.json.
     */
    public void downloadMVTConfig() {
        download(mServerURL + "/style.json", mLocalPath + "styles/style.json");
    }

    private void download(final String url, final String file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Tools.getTools().downloadFile(url, file);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mListener != null) {
                        mListener.downloadConfigFinished(mServerURL, mLocalPath);
                    }
                }
            }
        }).start();
    }
}
