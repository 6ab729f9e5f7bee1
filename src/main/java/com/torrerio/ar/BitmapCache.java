/*
 * The AR world's images by URI: getBitmap gives a loaded one at once, or null and loads it (a
 * file path, a file:// URI or an http(s) URL) on a background thread, then tells the listeners.
 * Recycled bitmaps are dropped by cleanRecylcedBitmaps.
 */
package com.torrerio.ar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

class BitmapCache {
    /** Told when an image asked for through getBitmap has been loaded. */
    interface OnExternalBitmapLoadedCacheListener {
        void onExternalBitmapLoaded(BitmapCache caller, String uri, Bitmap bitmap);
    }

    private final Map<String, Bitmap> bitmaps = new HashMap<>();
    private final Set<String> loading = new HashSet<>();
    private final List<OnExternalBitmapLoadedCacheListener> listeners = new CopyOnWriteArrayList<>();

    void addOnExternalBitmapLoadedCahceListener(OnExternalBitmapLoadedCacheListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    synchronized Bitmap getBitmap(final String uri) {
        if (uri == null) {
            return null;
        }
        Bitmap bitmap = bitmaps.get(uri);
        if (bitmap != null || !loading.add(uri)) {
            return bitmap;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap loaded = load(uri);
                synchronized (BitmapCache.this) {
                    loading.remove(uri);
                    if (loaded != null) {
                        bitmaps.put(uri, loaded);
                    }
                }
                if (loaded != null) {
                    for (OnExternalBitmapLoadedCacheListener listener : listeners) {
                        listener.onExternalBitmapLoaded(BitmapCache.this, uri, loaded);
                    }
                }
            }
        }).start();
        return null;
    }

    private static Bitmap load(String uri) {
        try {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                try (InputStream in = new URL(uri).openStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            }
            return BitmapFactory.decodeFile(uri.startsWith("file://") ? uri.substring(7) : uri);
        } catch (Exception e) {
            return null;
        }
    }

    synchronized void cleanRecylcedBitmaps() {
        Iterator<Bitmap> it = bitmaps.values().iterator();
        while (it.hasNext()) {
            if (it.next().isRecycled()) {
                it.remove();
            }
        }
    }
}
