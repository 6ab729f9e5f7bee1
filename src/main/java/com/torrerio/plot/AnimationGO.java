/*
 * An animation of a plotted symbol made by the engine's plotting library. The Java side only
 * hands the animation's native handle on to the map control that plays it.
 */
package com.torrerio.plot;

import com.torrerio.data.InternalHandle;

public class AnimationGO extends InternalHandle {
}
