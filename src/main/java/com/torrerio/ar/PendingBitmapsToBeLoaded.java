/*
 * The objects waiting for an image, by the image's URI, until it has been loaded.
 */
package com.torrerio.ar;

import java.util.ArrayList;
import java.util.HashMap;

class PendingBitmapsToBeLoaded<T> {
    private final HashMap<String, ArrayList<T>> pending = new HashMap<>();

    synchronized void addObject(String uri, T object) {
        ArrayList<T> list = pending.get(uri);
        if (list == null) {
            list = new ArrayList<>();
            pending.put(uri, list);
        }
        if (!list.contains(object)) {
            list.add(object);
        }
    }

    synchronized ArrayList<T> getPendingList(String uri) {
        return pending.get(uri);
    }

    synchronized void removePendingList(String uri) {
        pending.remove(uri);
    }
}
