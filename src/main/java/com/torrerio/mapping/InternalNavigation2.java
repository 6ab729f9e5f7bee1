/*
 * Passes calls through to Navigation2 so this package can build one from a native handle, a
 * Context and a map handle, and draw it on a Canvas with the map's view-bounds width.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.graphics.Canvas;

import com.torrerio.navi.Navigation2;

class InternalNavigation2 extends Navigation2
{
    public static Navigation2 createInstance(long handle, Context parent,long MapHandle)
    {
        return Navigation2.createInstance(handle,parent,MapHandle);
    }

    protected static void onDraw(Navigation2 navigation,Canvas canvas,double mapDrawViewBoundsWidth)
    {
        Navigation2.onDraw(navigation,canvas,mapDrawViewBoundsWidth);
    }
}
