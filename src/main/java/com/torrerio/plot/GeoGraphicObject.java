/*
 * A plotted military or situation symbol made by the engine's plotting library. The Java side
 * only hands the object's native handle on, for example when a map control animates it.
 */
package com.torrerio.plot;

import com.torrerio.data.InternalHandle;

public class GeoGraphicObject extends InternalHandle {
}
