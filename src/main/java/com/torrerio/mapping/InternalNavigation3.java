/*
 * Passes calls through to Navigation3 so this package can build one from a native handle, a
 * Context and a map handle, and draw it on a Canvas with the map's view-bounds width.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.graphics.Canvas;

import com.torrerio.navi.Navigation3;

class InternalNavigation3 extends Navigation3
{
    public static Navigation3 createInstance(long handle, Context parent,long MapHandle)
    {
        return Navigation3.createInstance(handle,parent,MapHandle);
    }

    protected static void onDraw(Navigation3 navigation,Canvas canvas,double mapDrawViewBoundsWidth)
    {
        Navigation3.onDraw(navigation,canvas,mapDrawViewBoundsWidth);
    }
}
