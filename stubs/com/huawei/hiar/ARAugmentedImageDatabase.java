/*
 * Stand-in for the AR Engine SDK's augmented image database (the SDK is a device and is not
 * served): the named reference images a session looks for. The stand-in keeps names only; its
 * serialised form is UTF-8 text with one image name per line.
 */
package com.huawei.hiar;

import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ARAugmentedImageDatabase {

    private final List<String> names = new ArrayList<>();

    public ARAugmentedImageDatabase(ARSession session) {
    }

    /** Reads a database written as one image name per line. */
    public static ARAugmentedImageDatabase deserialize(ARSession session, InputStream in) throws IOException {
        ARAugmentedImageDatabase db = new ARAugmentedImageDatabase(session);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            if (!line.trim().isEmpty()) {
                db.names.add(line.trim());
            }
        }
        return db;
    }

    /**
     * Adds a reference image.
     *
     * @return its index in the database
     */
    public int addImage(String name, Bitmap bitmap) {
        if (bitmap == null) {
            throw new IllegalArgumentException("bitmap is null");
        }
        names.add(name);
        return names.size() - 1;
    }

    boolean contains(String name) {
        return names.contains(name);
    }
}
