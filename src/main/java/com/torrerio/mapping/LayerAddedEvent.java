/*
 * The event handed to the listeners of a map's layer collection when a layer or layer group is
 * added or removed.
 */
package com.torrerio.mapping;

import java.util.EventObject;

public class LayerAddedEvent extends EventObject {
}
