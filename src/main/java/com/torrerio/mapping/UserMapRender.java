/*
 * What an application draws itself over the map: UserMapView hands its canvas to onDraw each time
 * it draws.
 */
package com.torrerio.mapping;

import android.graphics.Canvas;

public interface UserMapRender {

    /**
     * Draws on the overlay's canvas.
     */
    void onDraw(Canvas canvas);
}
