/*
 * Downloads the files of a 3D layer's cache in the background and hands each file's bytes to the
 * engine through DownloadManager.downloadbyte. Each finished URL (without its token) is recorded in
 * the "download" preferences under the next index, so a later download of the same layer sees
 * it done; progress in percent goes to the static handler with the key base URL + layer name. A
 * cancel or a pause of the layer stops it after the current file.
 */
package com.torrerio.realspace;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class RealspaceAsyncTask extends AsyncTask<String, Integer, Boolean> {
    /** Receives the progress messages: "progress" (0 to 100) and "url". */
    static Handler handler;
    private final String mUrl;
    private final String mLayerName;

    RealspaceAsyncTask(String url, String layerName) {
        mUrl = url;
        mLayerName = layerName;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        DownloadManager manager = DownloadManager.getDownloadManager(DownloadManager.mContext);
        String root = mUrl + "/datas/" + mLayerName + "/data/path/";
        for (int i = 0; i < urls.length; i++) {
            Boolean paused = DownloadManager.ispause.get(mUrl + mLayerName);
            if (isCancelled() || (paused != null && paused)) {
                return false;
            }
            String plain = urls[i].contains("?token=") ? urls[i].substring(0, urls[i].indexOf("?token=")) : urls[i];
            if (!DownloadManager.sharedPreferences.getAll().containsValue(plain)) {
                byte[] bytes = fetch(urls[i]);
                if (bytes == null) {
                    return false;
                }
                String relative = plain.startsWith(root) ? plain.substring(root.length()) : plain;
                String name = relative.substring(relative.lastIndexOf('/') + 1);
                String folder = relative.contains("/") ? relative.substring(0, relative.lastIndexOf('/')) : "";
                manager.downloadbyte(plain, name, folder, bytes);
                int index = DownloadManager.sharedPreferences.getAll().size();
                DownloadManager.sharedPreferences.edit().putString(Integer.toString(index), plain).commit();
            }
            publishProgress((i + 1) * 100 / urls.length);
        }
        return true;
    }

    private static byte[] fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (handler == null) {
            return;
        }
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("progress", values[0]);
        bundle.putString("url", mUrl + mLayerName);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
