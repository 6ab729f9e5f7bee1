/*
 * Caches bitmaps decoded from the app's assets under res/, keyed by name in one static map shared
 * by every caller.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 保存UI资源
 */
class UIResource {
    private static String mPathHead = "res/";

    private static Map<String, Bitmap> mBmpRes = new HashMap<String, Bitmap>();

    private static boolean loadRes(Context context, String name) {
        AssetManager am = context.getAssets();
        try (InputStream in = am.open(mPathHead + name)) {
            Bitmap bmp = BitmapFactory.decodeStream(in);
            mBmpRes.put(name, bmp);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static Bitmap getBmpRes(Context context, String name) {
        // On a miss the asset is decoded and stored, and then the recursive call reads it from the
        // map. An IOException stores nothing, so the next call tries again.
        if (mBmpRes.containsKey(name)) {
            return mBmpRes.get(name);
        } else if (loadRes(context, name)) {
            return getBmpRes(context, name);
        } else {
            return null;
        }
    }
}
