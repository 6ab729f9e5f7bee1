/*
 * The AR world: the user's geographic position (longitude and latitude in degrees, altitude in
 * metres), the lists of AR objects by type, and the cache of their images. Removals asked for
 * while a frame is drawn wait in a queue until forceProcessRemoveQueue.
 */
package com.torrerio.ar;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

class World {
    private final Context context;
    private final BitmapCache bitmapCache = new BitmapCache();
    private final List<ArObjectList> arObjectLists = new ArrayList<>();
    private final List<ArObject> removeQueue = new ArrayList<>();
    private double longitude;
    private double latitude;
    private double altitude;

    World(Context context) {
        this.context = context;
    }

    Context getContext() {
        return context;
    }

    BitmapCache getBitmapCache() {
        return bitmapCache;
    }

    List<ArObjectList> getArObjectLists() {
        return arObjectLists;
    }

    double getLongitude() {
        return longitude;
    }

    double getLatitude() {
        return latitude;
    }

    double getAltitude() {
        return altitude;
    }

    void setGeoPosition(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** Takes the queued objects out of their lists. */
    synchronized void forceProcessRemoveQueue() {
        for (ArObject object : removeQueue) {
            for (ArObjectList list : arObjectLists) {
                list.remove(object);
            }
        }
        removeQueue.clear();
    }
}
