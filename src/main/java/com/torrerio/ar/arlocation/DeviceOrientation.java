/*
 * The compass heading of com.torrerio.ar.arlayer.DeviceOrientation, for this package's
 * LocationScene.
 */
package com.torrerio.ar.arlocation;

import android.content.Context;

public class DeviceOrientation extends com.torrerio.ar.arlayer.DeviceOrientation {
    public DeviceOrientation(Context context) {
        super(context);
    }
}
