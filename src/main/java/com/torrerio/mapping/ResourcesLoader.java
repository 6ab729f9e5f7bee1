/*
 * Finds the views of the mapping package's own screens. The settings say whether the resources
 * come packed in a resource jar and where it lies; inflating goes through the app's resources,
 * which hold the layouts that the callers name by id.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ResourcesLoader {

    /**
     * Whether the resources are packed in the jar at the resources path.
     */
    public static boolean mIsJar = false;

    private static String mResourcesPath = null;

    private ResourcesLoader() {
    }

    public static void setResourcesPath(String path) {
        mResourcesPath = path;
    }

    /**
     * The resources the mapping screens' drawables come from.
     */
    public static Resources getResources(Context context) {
        return context.getResources();
    }

    /**
     * Inflates the layout with the given id, attached to root when root is not null.
     */
    public static View findbyid(Context context, int layoutId, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layoutId, root);
    }
}
