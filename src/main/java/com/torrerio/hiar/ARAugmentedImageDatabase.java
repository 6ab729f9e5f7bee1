/*
 * The named reference images an AR session looks for. Wraps the AR Engine SDK's image database.
 */
package com.torrerio.hiar;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;

public class ARAugmentedImageDatabase {

    final com.huawei.hiar.ARAugmentedImageDatabase mDatabase;

    public ARAugmentedImageDatabase(ARSession session) {
        this(new com.huawei.hiar.ARAugmentedImageDatabase(session.mSession));
    }

    private ARAugmentedImageDatabase(com.huawei.hiar.ARAugmentedImageDatabase database) {
        mDatabase = database;
    }

    /** Reads a database the SDK wrote before. */
    public static ARAugmentedImageDatabase deserialize(ARSession session, InputStream in) throws IOException {
        return new ARAugmentedImageDatabase(
                com.huawei.hiar.ARAugmentedImageDatabase.deserialize(session.mSession, in));
    }

    /**
     * Adds a reference image; the bitmap is not kept.
     *
     * @return the image's index in the database
     */
    public int addImage(String name, Bitmap bitmap) {
        return mDatabase.addImage(name, bitmap);
    }
}
