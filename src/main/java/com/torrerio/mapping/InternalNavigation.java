/*
 * Exposes two static Navigation helpers to this package: one builds a Navigation from a native
 * handle and an Android Context, and one reads its pan-on-guide-inside flag.
 */
package com.torrerio.mapping;

import android.content.Context;

import com.torrerio.navi.Navigation;

class InternalNavigation extends Navigation
{
    public static Navigation createInstance(long handle, Context parent)
    {
        return Navigation.createInstance(handle,parent);
    }

    protected static boolean isPanOnGuideInside(Navigation navigation)
    {
        return Navigation.isPanOnGuideInside(navigation);
    }
}
